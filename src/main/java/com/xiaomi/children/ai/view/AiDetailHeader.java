/*
 * Header for a media detail page. Construction inflates view_ai_detail_header into the view itself
 * and binds its children with ButterKnife. setData stores a MediaBean and fills score, year, age,
 * up to three education-goal buttons and the description, hiding empty parts. Clicks on the two
 * promotion frames open the first or second promotionH5 URL through Router. Goal buttons carry
 * their EduGoals as the view tag and open the filter_videos route with that goal's id and name.
 */
package com.xiaomi.children.ai.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xiaomi.businesslib.beans.H5Bean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.animationview.PressAnimSuperButton;
import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;

import java.util.List;

public class AiDetailHeader extends ConstraintLayout implements ItemActionListener {

    @BindView(R.id.tv_video_score)
    TextView mTvVideoScore;
    @BindView(R.id.tv_video_year)
    TextView mTvVideoYear;
    @BindView(R.id.tv_video_age)
    TextView mTvVideoAge;
    @BindView(R.id.tv_video_target)
    TextView mTvVideoTarget;
    @BindView(R.id.sb_target_1)
    PressAnimSuperButton mSbTarget1;
    @BindView(R.id.sb_target_2)
    PressAnimSuperButton mSbTarget2;
    @BindView(R.id.sb_target_3)
    PressAnimSuperButton mSbTarget3;
    @BindView(R.id.tv_video_desc)
    TextView mTvVideoDesc;
    @BindView(R.id.fl_ai_course)
    FrameLayout mFlAiCourse;
    @BindView(R.id.fl_ai_instruction)
    FrameLayout mFlAiInstruction;
    @BindView(R.id.ll_video_target)
    LinearLayout mLlVideoTarget;
    @BindView(R.id.ll_ai_intro)
    RoundLinearLayout mLlAiIntro;

    /**
     * Kept to resolve formatted strings in updateViews.
     */
    Context context;
    /**
     * Null until setData; updateViews and onViewClicked dereference it, so setData must come
     * before any click.
     */
    private MediaBean media;

    public AiDetailHeader(Context context) {
        this(context, null);
    }

    private void updateViews() {
        // The score label is shown only for a non-empty score, formatted with video_intro_score.
        if (TextUtils.isEmpty(media.getScore())) {
            mTvVideoScore.setVisibility(View.GONE);
        } else {
            mTvVideoScore.setVisibility(View.VISIBLE);
            mTvVideoScore.setText(context.getString(R.string.video_intro_score, media.getScore()));
        }
        if (TextUtils.isEmpty(media.premiere_date)) {
            mTvVideoYear.setVisibility(View.GONE);
            // With no year, the score label's compound drawables are cleared; the age branch does
            // the same to the year label.
            mTvVideoScore.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            mTvVideoYear.setVisibility(View.VISIBLE);
            mTvVideoYear.setText(context.getString(R.string.video_intro_year, media.premiere_date));
        }
        if (TextUtils.isEmpty(media.audience_ages)) {
            mTvVideoAge.setVisibility(View.GONE);
            mTvVideoYear.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            mTvVideoAge.setVisibility(View.VISIBLE);
            mTvVideoAge.setText(media.audience_ages);
        }
        List<MediaBean.EduGoals> eduGoalsList = media.getEduGoals();
        // Example with two goals: buttons 1 and 2 show their names, while button 3 is gone with
        // empty text and a null tag.
        if (eduGoalsList != null && eduGoalsList.size() != 0) {
            mLlVideoTarget.setVisibility(View.VISIBLE);
            mTvVideoTarget.setVisibility(View.VISIBLE);
            mSbTarget1.setVisibility(View.VISIBLE);
            mSbTarget1.setText(eduGoalsList.get(0).name);
            mSbTarget2.setVisibility((eduGoalsList.size() > 1) ? View.VISIBLE : View.GONE);
            mSbTarget3.setVisibility((eduGoalsList.size() > 2) ? View.VISIBLE : View.GONE);
            mSbTarget2.setText((eduGoalsList.size() > 1) ? eduGoalsList.get(1).name : "");
            mSbTarget3.setText((eduGoalsList.size() > 2) ? eduGoalsList.get(2).name : "");
            // onViewClicked reads these tags, so a null tag makes that button's click do nothing.
            mSbTarget1.setTag(eduGoalsList.get(0));
            mSbTarget2.setTag(eduGoalsList.size() > 1 ? eduGoalsList.get(1) : null);
            mSbTarget3.setTag(eduGoalsList.size() > 2 ? eduGoalsList.get(2) : null);
        } else {
            mTvVideoTarget.setVisibility(View.GONE);
            mSbTarget1.setVisibility(View.GONE);
            mSbTarget2.setVisibility(View.GONE);
            mSbTarget3.setVisibility(View.GONE);
            mLlVideoTarget.setVisibility(View.GONE);
        }
        mTvVideoDesc.setText(media.desc);
    }

    @OnClick({R.id.fl_ai_course, R.id.fl_ai_instruction, R.id.sb_target_1, R.id.sb_target_2, R.id.sb_target_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_ai_course:
                List<H5Bean> promotionH5List = media.promotionH5;
                // The course frame uses entry 0 and the instruction frame entry 1; promotionH5
                // must be non-null.
                if (promotionH5List.size() > 0) {
                    String url = promotionH5List.get(0).url;
                    Router.getInstance().newBuilder(url).navigate();
                }
                break;
            case R.id.fl_ai_instruction:
                List<H5Bean> promotionH5List2 = media.promotionH5;
                if (promotionH5List2.size() > 1) {
                    String url = promotionH5List2.get(1).url;
                    Router.getInstance().newBuilder(url).navigate();
                }
                break;
            case R.id.sb_target_1:
            case R.id.sb_target_2:
            case R.id.sb_target_3:
                MediaBean.EduGoals eduGoals = (MediaBean.EduGoals) view.getTag();
                if (null != eduGoals) {
                    // The numeric goal id is passed as a string extra.
                    Router.getInstance().newBuilder("/filter_videos").withString("goals_id", String.valueOf(eduGoals.id)).withString("goals_name", eduGoals.name).navigate();
                }
                break;
        }
    }

    @Override
    public void onRefresh2() {
        // Attaching to this view places the layout's children inside it; bind must follow inflate
        // because it looks up ids in the inflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.view_ai_detail_header, this, true);
        ButterKnife.bind(this);
    }

    public void setData(MediaBean media) {
        this.media = media;
        updateViews();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {

    }

    public AiDetailHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so views are inflated and bound at construction time.
     */
    public AiDetailHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    }
}
