/*
 * Builds the player's state overlay from a ViewStub through StubViewController and switches its
 * panels as state events arrive. The show listener keeps the inflated container, looks up the
 * child views, binds their clicks and applies the most recent size event. A size event that
 * arrives earlier is stored and applied once the container exists. Each state branch shows the
 * stub and then calls showState, which makes the matching panel visible. The recommend, rest and
 * speed-limit holders are created on first use and added into the container. Every click first
 * checks network availability.
 */
package com.xiaomi.children.video.viewholder;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.device.ToastUtils;
import com.xiaomi.businesslib.adapter.ItemActionListener;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.view.StubViewController;
import com.xiaomi.businesslib.view.roundwidget.RoundConstraintLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.event.OnVideoSizeChangeEvent;
import com.xiaomi.children.video.util.PhoneNetTipUtil;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.library.thread.Logger2;

/**
 * Single overlay on the player that shows one STATE_* panel at a time, driven by
 * ChangeVideoStateEvent posts. Both observers are bound to the host fragment's lifecycle.
 */
public class VideoStateViewHolder implements ItemActionListener {
    /**
     * Codes compared with event.mVideoState. STATE_HIDDEN keeps the stub shown but makes the
     * container invisible.
     */
    private final String tag = "VideoStateViewHolder";
    public static final int STATE_LOADING = 1;
    public static final int STATE_PREPARE = 2;
    public static final int STATE_NO_WIFI = 3;
    public static final int STATE_NET_ERROR = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_RECOMMEND = 6;
    public static final int STATE_REST = 7;
    public static final int STATE_SPEED_LIMIT = 8;

    Context context;
    ViewStub stub;
    StubViewController stubHelper;
    RoundConstraintLayout container;
    FrameLayout loadingLayout;
    FrameLayout prepareLayout;
    View noWifiTip;
    View noNetTip;
    SuperButton mobileContinueButton;
    SuperButton netErrorRetryButton;
    CheckBox noRemindCheck;
    TextView netErrorText;
    MediaDetailHost host;
    VideoVipTipHolder vipTipHolder;
    VideoRestTipViewHolder restTipHolder;
    VideoLastTipHolder lastTipHolder;

    /**
     * Kept so that a size event received before inflation can still be applied by the show
     * listener.
     */
    OnVideoSizeChangeEvent sizeChangeEvent;
    VideoPlayerController videoController;
    private VideoPlayerHolder player;
    /**
     * Stored for every state event, whatever its type. Retry resumes only after at least one event
     * has been seen.
     */
    ChangeVideoStateEvent lastStateEvent;

    public VideoStateViewHolder(MediaDetailHost host) {
        this.context = host.getContext();
        stub = new ViewStub(context);
        stub.setLayoutResource(R.layout.view_video_state);
        stubHelper = new StubViewController(stub);
        stubHelper.setOnShowListener(initListener);
        this.host = host;
        LiveEventBus.get(ChangeVideoStateEvent.class).observe(host.getFragment(), stateObserver);
        LiveEventBus.get(OnVideoSizeChangeEvent.class).observe(host.getFragment(), sizeObserver);
    }

    /**
     * container must be set first because onPageStart looks up every child through it, and
     * updateLayoutSize runs last so that a size event stored earlier takes effect.
     */
    private StubViewController.OnShowListener<VideosBean> initListener = (view, bean) -> {
        Logger2.info(tag, "Init");
        container = (RoundConstraintLayout) view;
        onPageStart();
        onReset2();
        onPageEnd();
        updateLayoutSize();
    };


    private Observer<OnVideoSizeChangeEvent> sizeObserver = event -> {
        Logger2.info(tag, "OnVideoSizeChangeEvent");
        sizeChangeEvent = event;
        updateLayoutSize();
    };

    /**
     * showState dereferences the container and child views that the show listener sets, so each
     * branch calls stubHelper.show() before showState. A state code outside the known set changes
     * nothing except lastStateEvent.
     */
    private Observer<ChangeVideoStateEvent> stateObserver = event -> {
        Logger2.info(tag, "VideoStateEvent " + event.mVideoState);
        lastStateEvent = event;
        if (event.mVideoState == STATE_NET_ERROR) {
            stopPlayer();
            stubHelper.show();
            showState(VideoStateViewHolder.STATE_NET_ERROR);
            netErrorRetryButton.setVisibility(View.VISIBLE);
            Object object = event.mArguments;
            // An HttpException shows the server-error text with its error code and keeps retry
            // visible. A String is shown as-is and hides retry. Any other argument leaves the
            // previous text and a visible retry button.
            if (object instanceof HttpException) {
                HttpException httpException = (HttpException) object;
                netErrorText.setText(context.getString(R.string.sever_error_tip, httpException.getErrCode()));
            } else if (object instanceof String) {
                String errorText = (String) object;
                netErrorText.setText(errorText);
                netErrorRetryButton.setVisibility(View.GONE);
            }

        } else if (event.mVideoState == STATE_PREPARE) {
            stubHelper.show();
            showState(STATE_PREPARE);

        } else if (event.mVideoState == STATE_NO_WIFI) {
            stopPlayer();
            // When the network tip is not wanted, the whole overlay is hidden instead and its
            // panels keep their previous visibility.
            if (PhoneNetTipUtil.shouldShowNetTip()) {
                stubHelper.show();
                showState(VideoStateViewHolder.STATE_NO_WIFI);
            } else {
                stubHelper.hide();
            }
        } else if (event.mVideoState == STATE_LOADING) {
            stubHelper.show();
            showState(VideoStateViewHolder.STATE_LOADING);
        } else if (event.mVideoState == STATE_HIDDEN) {
            stubHelper.show();
            showState(VideoStateViewHolder.STATE_HIDDEN);
        } else if (event.mVideoState == STATE_RECOMMEND) {
            stopPlayer();
            stubHelper.show();
            // Each holder is created once and added with the player size at that moment.
            // updateLayoutSize resizes only the container, not these child stubs.
            if (vipTipHolder == null) {
                vipTipHolder = new VideoVipTipHolder(host);
                container.addView(vipTipHolder.getViewStub(), new ViewGroup.LayoutParams((int) VideoPlayerHolder.playerWidth, (int) VideoPlayerHolder.playerHeight));
            }
            showState(VideoStateViewHolder.STATE_RECOMMEND);
        } else if (event.mVideoState == STATE_REST) {
            stopPlayer();
            stubHelper.show();
            if (restTipHolder == null) {
                restTipHolder = new VideoRestTipViewHolder(host);
                container.addView(restTipHolder.getStub(), new ViewGroup.LayoutParams((int) VideoPlayerHolder.playerWidth, (int) VideoPlayerHolder.playerHeight));
            }
            showState(VideoStateViewHolder.STATE_REST);
            // Pausing happens after the rest panel is shown and only when a controller has been
            // set.
            if (videoController != null)
                videoController.pauseIfPlaying();
        } else if (event.mVideoState == STATE_SPEED_LIMIT) {
            stopPlayer();
            stubHelper.show();
            if (lastTipHolder == null) {
                lastTipHolder = new VideoLastTipHolder(host);
                container.addView(lastTipHolder.getViewStub(), new ViewGroup.LayoutParams((int) VideoPlayerHolder.playerWidth, (int) VideoPlayerHolder.playerHeight));
            }
            showState(VideoStateViewHolder.STATE_SPEED_LIMIT);
        }
    };

    /**
     * Only changes the lock state of the player holder. It does nothing when no player has been
     * set or the player is not locked.
     */
    private void stopPlayer() {
        if (player != null && player.isLocked()) {
            player.unlock();
            player.hideLock();
        }
    }

    private void updateLayoutSize() {
        // Skipped until both exist. A size event received before inflation is kept and
        // applied once the overlay is inflated.
        if (sizeChangeEvent == null || container == null)
            return;
        Logger2.info(tag, "changeLayoutSize = " + sizeChangeEvent.mVideoChange);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Change code 3 fills the parent with square corners; any other code uses the player's
        // size and the dpx_11 corner radius.
        if (sizeChangeEvent.mVideoChange == 3) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setRadius(0);
        } else {
            params.width = (int) VideoPlayerHolder.playerWidth;
            params.height = (int) VideoPlayerHolder.playerHeight;
            container.setRadius(context.getResources().getDimension(R.dimen.dpx_11));
        }
        container.setLayoutParams(params);
    }

    @Override
    public void onPageStart() {
        loadingLayout = container.findViewById(R.id.fl_loading);
        noWifiTip = container.findViewById(R.id.ll_no_wifi_tip);
        prepareLayout = container.findViewById(R.id.fl_video_prepare);
        noNetTip = container.findViewById(R.id.cl_no_net_tip);
        mobileContinueButton = container.findViewById(R.id.btn_mobile_continue);
        netErrorRetryButton = container.findViewById(R.id.btn_net_error_retry);
        noRemindCheck = container.findViewById(R.id.rb_no_remind);
        netErrorText = container.findViewById(R.id.tv_net_error);
    }

    @Override
    public void onPageEnd() {
        netErrorRetryButton.setOnClickListener(this::onClick);
        mobileContinueButton.setOnClickListener(this::onClick);
        noRemindCheck.setOnClickListener(this::onClick);
        prepareLayout.setOnClickListener(this::onClick);
        noWifiTip.setOnClickListener(this::onClick);
        noNetTip.setOnClickListener(this::onClick);
    }

    public ViewStub getStub() {
        return stub;
    }

    public void setVideoController(VideoPlayerController videoController) {
        this.videoController = videoController;
    }

    public void setPlayer(VideoPlayerHolder player) {
        this.player = player;
    }

    public void showState(int state) {
        // Non-matching panels become INVISIBLE rather than GONE, so they keep their layout space.
        // Holders not yet created are skipped.
        loadingLayout.setVisibility((state == STATE_LOADING) ? View.VISIBLE : View.INVISIBLE);
        prepareLayout.setVisibility((state == STATE_PREPARE) ? View.VISIBLE : View.INVISIBLE);
        noWifiTip.setVisibility((state == STATE_NO_WIFI) ? View.VISIBLE : View.INVISIBLE);
        noNetTip.setVisibility((state == STATE_NET_ERROR) ? View.VISIBLE : View.INVISIBLE);
        if (vipTipHolder != null)
            vipTipHolder.setVisibleState((state == STATE_RECOMMEND) ? View.VISIBLE : View.INVISIBLE);
        if (restTipHolder != null)
            restTipHolder.setVisible((state == STATE_REST) ? View.VISIBLE : View.INVISIBLE);
        if (lastTipHolder != null) {
            lastTipHolder.setVisibleState((state == STATE_SPEED_LIMIT) ? View.VISIBLE : View.INVISIBLE);
        }
        // Every state except STATE_HIDDEN makes the container visible, including states whose
        // panel holder does not exist yet.
        container.setVisibility((state == STATE_HIDDEN) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a network, every click (check box, prepare layout and tips included) only shows
        // a toast. Only the two buttons below have further effects.
        if (!CrashInitializer.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.net_err);
            return;
        }
        if (v.getId() == R.id.btn_mobile_continue) {
            // The choice is persisted only when the box is checked, but the session flag is set
            // either way: the controller's play path reads both through PhoneNetTipUtil.
            if (noRemindCheck.isChecked()) {
                PhoneNetTipUtil.saveNoRemind(true);
            }
            PhoneNetTipUtil.setSessionNoRemind(true);
            // Nothing resumes until setVideoController has been called.
            if (videoController != null)
                videoController.resumeVideo();
        } else if (v.getId() == R.id.btn_net_error_retry) {
            // Retry requires both a controller and a previously received state event, so a click
            // before any event does nothing.
            if (videoController != null && lastStateEvent != null) {
                videoController.resumeVideo();
            }
        }
    }

    @Override
    public void onReset2() {

    }
}
