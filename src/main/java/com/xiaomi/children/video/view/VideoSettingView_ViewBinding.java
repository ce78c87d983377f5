/*
 * ButterKnife binding for VideoSettingView. It looks up the setting panel's views by id, stores
 * them in the target's fields, and routes clicks on nine of them to target.onViewClicked(v). Each
 * clickable view is also kept in a private field so unbind() can detach its listener. unbind()
 * clears the target's fields, then removes the click listeners, and may be called only once.
 */
package com.xiaomi.children.video.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.animationview.ZoomTransImageView;
import com.xiaomi.businesslib.view.roundwidget.RoundFrameLayout;
import com.xiaomi.children.R;

public class VideoSettingView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(), which uses null to detect a second call.
     */
    private VideoSettingView target;

    /**
     * Clickable views held only so unbind() can remove their listeners. They are the same objects
     * the matching target fields point to.
     */
    private View backButton;
    private View collectButton;
    private View collectLayout;
    private View broadcastButton;
    private View broadcastLayout;
    private View singleModelView;
    private View playRatioButton;
    private View wxFriendButton;
    private View wxCircleButton;

    @UiThread
    public VideoSettingView_ViewBinding(VideoSettingView target) {
        // The setting view itself is the root for every id lookup.
        this(target, target);
    }

    @UiThread
    public VideoSettingView_ViewBinding(VideoSettingView target, View source) {
        this.target = target;

        // Throws if the id is absent or the view is not of the given class. The quoted text names
        // the field in that error.
        target.mLlVideoPlayRatio = Utils.findRequiredViewAsType(source, R.id.ll_video_play_ratio, "field 'mLlVideoPlayRatio'", LinearLayout.class);
        target.mFlResolution = Utils.findRequiredViewAsType(source, R.id.fl_resolution, "field 'mFlResolution'", RoundFrameLayout.class);
        // view is reused for each clickable lookup. findRequiredView fetches it once, castView
        // assigns the typed field, and the same object is stored for unbind() and given the
        // listener.
        View view;
        view = Utils.findRequiredView(source, R.id.iv_video_back_1, "field 'mIvVideoBack1' and method 'onViewClicked'");
        target.mIvVideoBack1 = Utils.castView(view, R.id.iv_video_back_1, "field 'mIvVideoBack1'", ImageView.class);
        backButton = view;
        // DebouncingOnClickListener accepts a click only while its shared enabled flag is set. It
        // then clears the flag, posts a task to set it again and calls doClick, so a second tap on
        // any of these views before that task runs is dropped. Every clickable view funnels into
        // the one onViewClicked, which must tell them apart by v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvVideoSettingTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_setting_title, "field 'mTvVideoSettingTitle'", TextView.class);
        target.mTvVideoCollect = Utils.findRequiredViewAsType(source, R.id.tv_video_collect, "field 'mTvVideoCollect'", TextView.class);
        // The collect icon and its surrounding layout each get a listener, so onViewClicked must
        // handle both ids.
        view = Utils.findRequiredView(source, R.id.iv_video_collect, "field 'mIvVideoCollect' and method 'onViewClicked'");
        target.mIvVideoCollect = Utils.castView(view, R.id.iv_video_collect, "field 'mIvVideoCollect'", ZoomTransImageView.class);
        collectButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_video_collect, "field 'mLlVideoCollect' and method 'onViewClicked'");
        target.mLlVideoCollect = Utils.castView(view, R.id.ll_video_collect, "field 'mLlVideoCollect'", LinearLayout.class);
        collectLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvVideoBroadcast = Utils.findRequiredViewAsType(source, R.id.tv_video_broadcast, "field 'mTvVideoBroadcast'", TextView.class);
        // As with collect, the broadcast icon and its layout are separate click sources.
        view = Utils.findRequiredView(source, R.id.iv_video_broadcast, "field 'mIvVideoBroadcast' and method 'onViewClicked'");
        target.mIvVideoBroadcast = Utils.castView(view, R.id.iv_video_broadcast, "field 'mIvVideoBroadcast'", ZoomTransImageView.class);
        broadcastButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_video_broadcast, "field 'mLlVideoBroadcast' and method 'onViewClicked'");
        target.mLlVideoBroadcast = Utils.castView(view, R.id.ll_video_broadcast, "field 'mLlVideoBroadcast'", LinearLayout.class);
        broadcastLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // A TextView rather than an image, but wired the same way as the other clickable views.
        view = Utils.findRequiredView(source, R.id.tv_video_single_model, "field 'mTvVideoSingleModel' and method 'onViewClicked'");
        target.mTvVideoSingleModel = Utils.castView(view, R.id.tv_video_single_model, "field 'mTvVideoSingleModel'", TextView.class);
        singleModelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video_play_ratio, "field 'mIvVideoPlayRatio' and method 'onViewClicked'");
        target.mIvVideoPlayRatio = Utils.castView(view, R.id.iv_video_play_ratio, "field 'mIvVideoPlayRatio'", ImageView.class);
        playRatioButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Resolution and share labels are bound without listeners; only their fields are set.
        target.mTvVideoResolution = Utils.findRequiredViewAsType(source, R.id.tv_video_resolution, "field 'mTvVideoResolution'", TextView.class);
        target.mRvResolution = Utils.findRequiredViewAsType(source, R.id.rv_resolution, "field 'mRvResolution'", RecyclerView.class);
        target.mTvVideoShare = Utils.findRequiredViewAsType(source, R.id.tv_video_share, "field 'mTvVideoShare'", TextView.class);
        // Both share icons are clickable and reach onViewClicked with their own ids.
        view = Utils.findRequiredView(source, R.id.iv_wx_friend, "field 'mIvWxFriend' and method 'onViewClicked'");
        target.mIvWxFriend = Utils.castView(view, R.id.iv_wx_friend, "field 'mIvWxFriend'", ImageView.class);
        wxFriendButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wx_circle, "field 'mIvWxCircle' and method 'onViewClicked'");
        target.mIvWxCircle = Utils.castView(view, R.id.iv_wx_circle, "field 'mIvWxCircle'", ImageView.class);
        wxCircleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The content panel is bound last and gets no listener.
        target.mClSettingContent = Utils.findRequiredViewAsType(source, R.id.cl_setting_content, "field 'mClSettingContent'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoSettingView target = this.target;
        // Fails fast on a second unbind(), before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The target's fields are nulled first. The listeners are then removed through the private
        // copies, which still hold the views after the target's fields are cleared.
        target.mLlVideoPlayRatio = null;
        target.mFlResolution = null;
        target.mIvVideoBack1 = null;
        target.mTvVideoSettingTitle = null;
        target.mTvVideoCollect = null;
        target.mIvVideoCollect = null;
        target.mLlVideoCollect = null;
        target.mTvVideoBroadcast = null;
        target.mIvVideoBroadcast = null;
        target.mLlVideoBroadcast = null;
        target.mTvVideoSingleModel = null;
        target.mIvVideoPlayRatio = null;
        target.mTvVideoResolution = null;
        target.mRvResolution = null;
        target.mTvVideoShare = null;
        target.mIvWxFriend = null;
        target.mIvWxCircle = null;
        target.mClSettingContent = null;

        // Removing each listener drops the anonymous class that captures target, so the views no
        // longer reach the setting view through it.
        backButton.setOnClickListener(null);
        backButton = null;
        collectButton.setOnClickListener(null);
        collectButton = null;
        collectLayout.setOnClickListener(null);
        collectLayout = null;
        broadcastButton.setOnClickListener(null);
        broadcastButton = null;
        broadcastLayout.setOnClickListener(null);
        broadcastLayout = null;
        singleModelView.setOnClickListener(null);
        singleModelView = null;
        playRatioButton.setOnClickListener(null);
        playRatioButton = null;
        wxFriendButton.setOnClickListener(null);
        wxFriendButton = null;
        wxCircleButton.setOnClickListener(null);
        wxCircleButton = null;
    }
}
