/*
 * Presents a media's intro as a full-screen overlay added straight to the activity's decor view,
 * sliding in on show and out on dismiss. show binds the host and MediaBean before attaching,
 * because onAttachedToWindow fills the title, score, year, age, goals and description from that
 * bean. Clicking up to three goal buttons opens a filtered video list, reports the click according
 * to the host type, and dismisses. The back button or a click on the overlay also dismisses. Views
 * and goal clicks are wired by ButterKnife.
 */
package com.xiaomi.children.video.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mi.playerlib.util.ActivityUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.animationview.PressAnimSuperButton;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.video.HostBinder;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.fragment.VideoPlayerHost;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.library.thread.ClickThrottle;

import java.util.List;

/**
 * Overlay that fills the window, filled from a MediaBean on attach and removed from the decor view
 * after its exit animation.
 */
public class VideoIntroView extends FrameLayout implements ItemActionListener, HostBinder {

    Context context;
    PlayerHost host;
    @BindView(R.id.iv_video_back_2)
    ImageView mIvVideoBack2;
    @BindView(R.id.tv_video_intro_title)
    TextView mTvVideoIntroTitle;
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
    @BindView(R.id.fl_intro_content)
    FrameLayout mslIntroContent;//影片详情
    DismissListener dismissListener;
    MediaBean mediaBean;

    public VideoIntroView(@NonNull Context context) {
        this(context, null);
    }

    public VideoIntroView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates and binds before the action hooks run; onSecondaryAction registers this view as its
     * own click listener, so clicks on the overlay can dismiss it.
     */
    public VideoIntroView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_video_player_intro, this, true);
        ButterKnife.bind(this);
        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    }


    /**
     * The bean must be set before addView, since attaching triggers onAttachedToWindow, which
     * reads it. LayoutParams(-1, -1) makes the overlay match the decor view in both directions.
     */
    public static VideoIntroView show(PlayerHost host, MediaBean bean) {
        Activity activity = ActivityUtils.getActivity(host.getContext());
        VideoIntroView introView = new VideoIntroView(host.getContext());
        introView.bindHost(host);
        introView.setMediaBean(bean);
        ((ViewGroup) (activity.getWindow().getDecorView())).addView(introView, new ViewGroup.LayoutParams(-1, -1));
        introView.animateIn();
        return introView;
    }

    @Override
    public void onRefresh2() {

    }

    @Override
    public void onPrimaryAction() {

    }

    /**
     * The tracking key depends on the host type; a null host or any other host type sends no
     * report. goalName is not part of the report.
     */
    private void reportGoalClick(String goalName) {
        if (host != null) {
            if (host instanceof MediaDetailHost) {
                MediaDetailHost detailHost = (MediaDetailHost) host;
                VideoTrackHelper.reportMediaAction("115.13.4.1.5448", "培养目标", "");
            }
            else if (host instanceof VideoPlayerHost) {
                VideoTrackHelper.reportMediaAction("115.30.4.1.9383", "培养目标", "");
            }
        }
    }

    @Override
    public void onSecondaryAction() {
        setOnClickListener(this::onClick);
    }

    @Override
    public void bindHost(PlayerHost v) {
        host = v;
    }

    /**
     * Attaches the left_out animation and removes the view when it ends. The dismiss listener is
     * notified at once, before the animation finishes.
     */
    public void dismiss() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_out);
        clearAnimation();
        setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Activity activity = ActivityUtils.getActivity(context);
                // The view is not removed if the activity is no longer alive.
                if (!ActivityChecker
                        .isAlive(activity)) {
                    return;
                }

                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                // Removal is posted, so the view leaves the decor view after the animation
                // callback returns, not during it.
                decorView.post(() -> decorView.removeView(VideoIntroView.this));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (dismissListener != null) dismissListener.onDismiss();
    }

    public void close() {
        dismiss();
    }

    public void animateIn() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_in);
        clearAnimation();
        setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no bean set, every field keeps its layout default.
        if (mediaBean == null) return;
        mTvVideoIntroTitle.setText(mediaBean.medianame);
        if (TextUtils.isEmpty(mediaBean.getScore())) {
            mTvVideoScore.setVisibility(GONE);
        } else {
            // A score of "0" or "0.0" is treated as missing, the same as empty.
            if (mediaBean.getScore().equals("0") || mediaBean.getScore().equals("0.0")) {
                mTvVideoScore.setVisibility(GONE);
            } else {
                mTvVideoScore.setVisibility(VISIBLE);
                mTvVideoScore.setText(context.getString(R.string.video_intro_score, mediaBean.getScore()));
            }
        }
        if (TextUtils.isEmpty(mediaBean.premiere_date)) {
            mTvVideoYear.setVisibility(GONE);
            // Without a year, the score's compound drawables are cleared; likewise a missing age
            // clears the year's drawables below.
            mTvVideoScore.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            // premiere_date must be an integer string, since Integer.parseInt throws on anything
            // else; values of 0 or less hide the year.
            if (Integer.parseInt(mediaBean.premiere_date) <= 0) {
                mTvVideoYear.setVisibility(GONE);
                mTvVideoScore.setCompoundDrawablesRelative(null, null, null, null);
            } else {
                mTvVideoYear.setVisibility(VISIBLE);
                mTvVideoYear.setText(context.getString(R.string.video_intro_year, mediaBean.premiere_date));
            }
        }
        if (TextUtils.isEmpty(mediaBean.audience_ages)) {
            mTvVideoAge.setVisibility(GONE);
            mTvVideoYear.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            mTvVideoAge.setVisibility(VISIBLE);
            mTvVideoAge.setText(mediaBean.audience_ages);
        }
        List<MediaBean.EduGoals> goals = mediaBean.getEduGoals();
        if (goals == null || goals.size() == 0) {
            mTvVideoTarget.setVisibility(GONE);
            mSbTarget1.setVisibility(GONE);
            mSbTarget2.setVisibility(GONE);
            mSbTarget3.setVisibility(GONE);
        } else {
            // Shows up to three goals, and any goals after the third are ignored. For example,
            // with two goals, buttons 1 and 2 get names and tags, and button 3 is hidden with
            // empty text and a null tag. Tags carry the goal objects that onViewClicked reads.
            mTvVideoTarget.setVisibility(VISIBLE);
            mSbTarget1.setVisibility(VISIBLE);
            mSbTarget1.setText(goals.get(0).name);
            mSbTarget2.setVisibility(goals.size() > 1 ? VISIBLE : GONE);
            mSbTarget3.setVisibility(goals.size() > 2 ? VISIBLE : GONE);
            mSbTarget2.setText(goals.size() > 1 ? goals.get(1).name : "");
            mSbTarget3.setText(goals.size() > 2 ? goals.get(2).name : "");
            mSbTarget1.setTag(goals.get(0));
            mSbTarget2.setTag(goals.size() > 1 ? goals.get(1) : null);
            mSbTarget3.setTag(goals.size() > 2 ? goals.get(2) : null);
        }
        mTvVideoDesc.setText(mediaBean.desc);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped. A click whose view has the content id is ignored, and
        // every other click dismisses.
        if (ClickThrottle.isFastClick()) return;
        switch (v.getId()) {
            case R.id.fl_intro_content:
                break;
            default:
                dismiss();
        }
    }

    @OnClick({R.id.iv_video_back_2, R.id.sb_target_1, R.id.sb_target_2, R.id.sb_target_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_video_back_2:
                dismiss();
                break;
            case R.id.sb_target_1:
            case R.id.sb_target_2:
            case R.id.sb_target_3:
                // The goal comes from the button's tag; a null tag, as set for unused buttons,
                // makes the click do nothing.
                MediaBean.EduGoals value = (MediaBean.EduGoals) view.getTag();
                if (value != null) {
                    Router.getInstance().newBuilder("/filter_videos")
                            .withString("goals_id", String.valueOf(value.id))
                            .withString("goals_name", value.name)
                            .navigate();
                    reportGoalClick(value.name);
                    dismiss();
                }
                break;
        }
    }

    public void setMediaBean(MediaBean bean) {
        this.mediaBean = bean;
    }

    public void setOnDismissLisntener(DismissListener listener) {
        dismissListener = listener;
    }

}
