/*
 * ButterKnife binding for AiDetailHeader. The constructor looks up each bound id in the source
 * view and assigns it to the header's field. For the five clickable views it also sets a
 * DebouncingOnClickListener that forwards to onViewClicked. Those views are kept in fields, so
 * unbind can detach their listeners after nulling the header's fields. unbind works once and
 * throws on a second call.
 */
package com.xiaomi.children.ai.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.animationview.PressAnimSuperButton;
import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.children.R;

public class AiDetailHeader_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind and used as the marker that bindings were already cleared.
     */
    private AiDetailHeader target;
    /**
     * Clickable views are held separately so their listeners can be removed after the header
     * fields are nulled.
     */
    private View sbTarget1View;
    private View sbTarget2View;
    private View sbTarget3View;
    private View flAiCourseView;
    private View flAiInstructionView;

    @UiThread
    public AiDetailHeader_ViewBinding(AiDetailHeader target) {
        // The header is its own source, since it inflates its layout into itself.
        this(target, target);
    }

    @UiThread
    public AiDetailHeader_ViewBinding(final AiDetailHeader target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or of another type; the description
        // string names the field in that error.
        target.mTvVideoScore = Utils.findRequiredViewAsType(source, R.id.tv_video_score, "field 'mTvVideoScore'", TextView.class);
        target.mTvVideoYear = Utils.findRequiredViewAsType(source, R.id.tv_video_year, "field 'mTvVideoYear'", TextView.class);
        target.mTvVideoAge = Utils.findRequiredViewAsType(source, R.id.tv_video_age, "field 'mTvVideoAge'", TextView.class);
        target.mTvVideoTarget = Utils.findRequiredViewAsType(source, R.id.tv_video_target, "field 'mTvVideoTarget'", TextView.class);
        // Looked up as a plain View first because it serves both as a field and as a click source,
        // and the description names both.
        view = Utils.findRequiredView(source, R.id.sb_target_1, "field 'mSbTarget1' and method 'onViewClicked'");
        target.mSbTarget1 = Utils.castView(view, R.id.sb_target_1, "field 'mSbTarget1'", PressAnimSuperButton.class);
        sbTarget1View = view;
        // Debouncing ignores a click that lands before the previous one's reset, so a double tap
        // does not navigate twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_target_2, "field 'mSbTarget2' and method 'onViewClicked'");
        target.mSbTarget2 = Utils.castView(view, R.id.sb_target_2, "field 'mSbTarget2'", PressAnimSuperButton.class);
        sbTarget2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_target_3, "field 'mSbTarget3' and method 'onViewClicked'");
        target.mSbTarget3 = Utils.castView(view, R.id.sb_target_3, "field 'mSbTarget3'", PressAnimSuperButton.class);
        sbTarget3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvVideoDesc = Utils.findRequiredViewAsType(source, R.id.tv_video_desc, "field 'mTvVideoDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_ai_course, "field 'mFlAiCourse' and method 'onViewClicked'");
        target.mFlAiCourse = Utils.castView(view, R.id.fl_ai_course, "field 'mFlAiCourse'", FrameLayout.class);
        flAiCourseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_ai_instruction, "field 'mFlAiInstruction' and method 'onViewClicked'");
        target.mFlAiInstruction = Utils.castView(view, R.id.fl_ai_instruction, "field 'mFlAiInstruction'", FrameLayout.class);
        flAiInstructionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlVideoTarget = Utils.findRequiredViewAsType(source, R.id.ll_video_target, "field 'mLlVideoTarget'", LinearLayout.class);
        target.mLlAiIntro = Utils.findRequiredViewAsType(source, R.id.ll_ai_intro, "field 'mLlAiIntro'", RoundLinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied locally so the field can be nulled before the header is cleared.
        AiDetailHeader target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTvVideoScore = null;
            target.mTvVideoYear = null;
            target.mTvVideoAge = null;
            target.mTvVideoTarget = null;
            target.mSbTarget1 = null;
            target.mSbTarget2 = null;
            target.mSbTarget3 = null;
            target.mTvVideoDesc = null;
            target.mFlAiCourse = null;
            target.mFlAiInstruction = null;
            target.mLlVideoTarget = null;
            target.mLlAiIntro = null;
            // Each listener is removed before the reference is dropped, so the view no longer
            // calls back into the header.
            this.sbTarget1View.setOnClickListener(null);
            this.sbTarget1View = null;
            this.sbTarget2View.setOnClickListener(null);
            this.sbTarget2View = null;
            this.sbTarget3View.setOnClickListener(null);
            this.sbTarget3View = null;
            this.flAiCourseView.setOnClickListener(null);
            this.flAiCourseView = null;
            this.flAiInstructionView.setOnClickListener(null);
            this.flAiInstructionView = null;
        }
    }
}
