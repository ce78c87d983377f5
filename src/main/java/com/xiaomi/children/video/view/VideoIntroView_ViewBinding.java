/*
 * Connects a VideoIntroView to its inflated layout by assigning each annotated field from a
 * required view id. The back button and the three goal buttons are routed through debounced
 * listeners to the target's onViewClicked. The clickable views are also kept in fields so that
 * unbind can detach their listeners and clear every reference. Constructing binds once, and unbind
 * may run only once after that.
 */
package com.xiaomi.children.video.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.animationview.PressAnimSuperButton;
import com.xiaomi.children.R;

/**
 * ButterKnife binding holder for VideoIntroView; it holds the target until unbind.
 */
public class VideoIntroView_ViewBinding implements Unbinder {

    private VideoIntroView target;

    /**
     * The back button and three goal buttons are kept only so unbind can remove their click
     * listeners.
     */
    private View backView;

    private View goalView1;

    private View goalView2;

    private View goalView3;

    @UiThread
    public VideoIntroView_ViewBinding(VideoIntroView target) {
        // Uses the target itself as the root searched for the bound views.
        this(target, target);
    }

    @UiThread
    public VideoIntroView_ViewBinding(final VideoIntroView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, so a layout without any of
        // these views fails at bind time instead of later.
        view = Utils.findRequiredView(source, R.id.iv_video_back_2, "field 'mIvVideoBack2' and method 'onViewClicked'");
        target.mIvVideoBack2 = Utils.castView(view, R.id.iv_video_back_2, "field 'mIvVideoBack2'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener drops clicks that arrive before its reset runs, and then
        // forwards the clicked view to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // findRequiredViewAsType looks up the view and checks its type in one step; a mismatched
        // view class throws at bind time.
        target.mTvVideoIntroTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_intro_title, "field 'mTvVideoIntroTitle'", TextView.class);
        target.mTvVideoScore = Utils.findRequiredViewAsType(source, R.id.tv_video_score, "field 'mTvVideoScore'", TextView.class);
        target.mTvVideoYear = Utils.findRequiredViewAsType(source, R.id.tv_video_year, "field 'mTvVideoYear'", TextView.class);
        target.mTvVideoAge = Utils.findRequiredViewAsType(source, R.id.tv_video_age, "field 'mTvVideoAge'", TextView.class);
        target.mTvVideoTarget = Utils.findRequiredViewAsType(source, R.id.tv_video_target, "field 'mTvVideoTarget'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sb_target_1, "field 'mSbTarget1' and method 'onViewClicked'");
        target.mSbTarget1 = Utils.castView(view, R.id.sb_target_1, "field 'mSbTarget1'", PressAnimSuperButton.class);
        goalView1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_target_2, "field 'mSbTarget2' and method 'onViewClicked'");
        target.mSbTarget2 = Utils.castView(view, R.id.sb_target_2, "field 'mSbTarget2'", PressAnimSuperButton.class);
        goalView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sb_target_3, "field 'mSbTarget3' and method 'onViewClicked'");
        target.mSbTarget3 = Utils.castView(view, R.id.sb_target_3, "field 'mSbTarget3'", PressAnimSuperButton.class);
        goalView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvVideoDesc = Utils.findRequiredViewAsType(source, R.id.tv_video_desc, "field 'mTvVideoDesc'", TextView.class);
        target.mslIntroContent = Utils.findRequiredViewAsType(source, R.id.fl_intro_content, "field 'mslIntroContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw, so the bindings are released exactly
        // once.
        VideoIntroView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvVideoBack2 = null;
        target.mTvVideoIntroTitle = null;
        target.mTvVideoScore = null;
        target.mTvVideoYear = null;
        target.mTvVideoAge = null;
        target.mTvVideoTarget = null;
        target.mSbTarget1 = null;
        target.mSbTarget2 = null;
        target.mSbTarget3 = null;
        target.mTvVideoDesc = null;
        target.mslIntroContent = null;

        // Listeners are detached before the references are dropped, so the views no longer call
        // back into the released target.
        backView.setOnClickListener(null);
        backView = null;
        goalView1.setOnClickListener(null);
        goalView1 = null;
        goalView2.setOnClickListener(null);
        goalView2 = null;
        goalView3.setOnClickListener(null);
        goalView3 = null;
    }
}
