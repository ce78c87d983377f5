/*
 * Playback control overlay built on PlayerControlViewExt that adds previous and next buttons, a
 * title, orientation control and its own control dispatcher. The constructor finds the views and
 * installs PlaybackControlDispatcher, so play, pause, seek, stop, repeat and shuffle requests from
 * the base controls pass through it and notify the ControlClickListener. An OrientationDetector is
 * switched on or off by window attachment, the lock flag and the lifecycle of the hosting
 * activity, which is followed through callbacks registered on the Application while the view is
 * attached. setOrientation forces portrait or landscape on the activity, toggles full screen, then
 * informs subclass hooks and the OrientationListener.
 */
package com.mi.playerlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.mi.playerlib.j.OrientationDetector;
import com.mi.playerlib.callbacks.ControlClickListener;
import com.mi.playerlib.callbacks.OrientationListener;
import com.mi.playerlib.callbacks.PlayerClickListener;
import com.mi.playerlib.util.ActivityUtils;
import com.xiaomi.library.thread.OrientationUtils;

public class EXOPlayerControlView extends PlayerControlViewExt {

    private final String TAG = "EXOPlayerControlView";

    /**
     * Kept from the constructor; the lifecycle callbacks compare activities against it by
     * identity, so they react only when this view was created with the activity itself as its
     * context.
     */
    private Context context;
    private EXOPlayerView exoPlayerView;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView titleView;

    private PlaybackControlDispatcher controlDispatcher;
    private OrientationListener orientationListener;
    private ControlClickListener playerControlListener;

    /**
     * Created once in initViews; it runs only while the view is attached, the lock is off and the
     * host activity is started or resumed.
     */
    private OrientationDetector orientationHelper;
    /**
     * When true, attaching and the start and resume callbacks leave the detector off; detaching
     * disables it either way.
     */
    private boolean orientationLocked = false;
    private PlayerClickListener playerClickListener;
    private int vipType;

    public EXOPlayerControlView(Context context) {
        this(context, null);
    }

    public EXOPlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EXOPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, attrs);
        this.context = context;
        // initViews must run first, because bindButtons calls orientationHelper, which only
        // initViews creates.
        initViews();
        bindButtons();
    }

    /**
     * 初始化点击事件
     */
    private void bindButtons() {
        // The registered callback is empty, so orientations the detector reports trigger nothing
        // here; in this class the requested orientation changes only in setOrientation.
        orientationHelper.setOrientationListener(new com.mi.playerlib.interfaces.OrientationListener() {
            @Override
            public void onOrientation(int orientation) {

            }
        });
        previousButton = findViewById(R.id.iv_prev);
        // Both buttons share clickListener, which tells them apart by view id.
        previousButton.setOnClickListener(clickListener);

        nextButton = findViewById(R.id.iv_next);
        nextButton.setOnClickListener(clickListener);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        titleView = findViewById(R.id.tv_video_name);

        controlDispatcher = new PlaybackControlDispatcher();

        // Installing the dispatcher here routes the base view's playback control actions through
        // PlaybackControlDispatcher.
        setControlDispatcher(controlDispatcher);

        // On first construction the field is still null, so a detector is created for the view's
        // context.
        if (orientationHelper == null) {
            orientationHelper = new OrientationDetector(context);
        }
    }

    /**
     * 设置屏幕方向
     */
    public void setOrientation(int orientation) {
        // When the context does not resolve to an activity, nothing happens, not even the hooks or
        // the listener.
        Activity activity = ActivityUtils.getActivity(getContext());
        if (activity == null) return;

        // 1 requests sensor portrait and leaves full screen, 2 requests sensor landscape and
        // enters it; any other value changes nothing on the activity but still runs both hooks and
        // the listener.
        if (orientation == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            OrientationUtils.clearFullScreen(getContext());
        } else if (orientation == 2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            OrientationUtils.setFullScreen(getContext());
        }

        // 设置方向改变之前的回调
        onPreOrientationChange(orientation);

        // 设置方向改变之后的回调
        onPostOrientationChange(orientation);

        // The listener hears the change last, after both subclass hooks have run.
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(orientation);
        }
    }

    /**
     * Empty hooks for subclasses, called back to back from setOrientation after the activity has
     * been asked to rotate.
     */
    protected void onPreOrientationChange(int orientation) {
    }

    ;

    protected void onPostOrientationChange(int orientation) {
    }

    ;

    /**
     * The flag is stored even when there is no detector, so a later attach or activity start still
     * honours it.
     */
    public void setOrientationLocked(boolean locked) {
        orientationLocked = locked;
        if (orientationHelper == null) {
            return;
        }
        if (orientationLocked) {
            orientationHelper.disable();
        } else {
            orientationHelper.enable();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Honours the lock, so attaching a locked view leaves detection off.
        if (orientationHelper != null && !orientationLocked) {
            orientationHelper.enable();
        }
        int orientation = getContext().getResources().getConfiguration().orientation;
        Activity activity = ActivityUtils.getActivity(getContext());
        if (activity != null) {
            // Registered on attach and removed in onDetachedFromWindow, so the Application reports
            // lifecycle events to this view only while it is attached.
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disabled regardless of the lock flag.
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
        Activity activity = ActivityUtils.getActivity(getContext());
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void setControllerTimeout(int timeoutMs) {
        // Delegates to the base class show timeout, the delay before the controls hide themselves.
        setShowTimeoutMs(timeoutMs);
    }

    public void setControllerVisibility(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * The member state the controls are shown for: 2 child VIP, 3 Mitu VIP, 0 none.
     */
    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setExoPlayerView(EXOPlayerView exoPlayerView) {
        this.exoPlayerView = exoPlayerView;
    }

    public void setNextEnable(boolean enabled) {
        // Enabled state and icon change together, so a disabled button also shows the disabled
        // drawable.
        nextButton.setEnabled(enabled);
        nextButton.setImageResource(enabled ? R.drawable.ic_next : R.drawable.ic_next_disable);
    }

    public void setOnOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public void setOnPlayerClickListener(PlayerClickListener playerClickListener) {
        this.playerClickListener = playerClickListener;
    }

    public void setOnPlayerControlListener(ControlClickListener playerControlListener) {
        this.playerControlListener = playerControlListener;
    }

    public void setPreviousEnable(boolean enabled) {
        previousButton.setEnabled(enabled);
        previousButton.setImageResource(enabled ? R.drawable.ic_previous : R.drawable.ic_previous_disable);
    }

    public void setVideoTitle(String videoTitle) {
        titleView.setText(videoTitle);
    }

    //点击事件监听
    private OnClickListener clickListener = v -> {
        // Previous reports onPlayClick and next reports onBackClick to the ControlClickListener;
        // either click is dropped when no listener is set.
        if (v.getId() == R.id.iv_prev) {
            if (playerControlListener != null) {
                playerControlListener.onPlayClick();
            }
        } else if (v.getId() == R.id.iv_next) {
            if (playerControlListener != null) {
                playerControlListener.onBackClick();
            }
        }
    };

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Each callback ignores destroyed or finishing activities and, through the identity
            // check against context, events from any other activity in the application.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
            if (activity == context && orientationHelper != null && !orientationLocked) {
                orientationHelper.enable();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
            if (activity == context) {
                if (orientationHelper != null && !orientationLocked) {
                    orientationHelper.enable();
                }
                // After resuming in landscape, the full-screen flags are set again, as
                // setOrientation(2) does.
                int orientation = activity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    OrientationUtils.setFullScreen(getContext());
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
            // Pausing or stopping the host turns detection off; with the lock on it is already
            // off, so nothing is done.
            if (activity == context && orientationHelper != null && !orientationLocked) {
                orientationHelper.disable();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
            if (activity == context && orientationHelper != null && !orientationLocked) {
                orientationHelper.disable();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Each override applies the request to the player directly and returns true to report it as
     * dispatched; only the play and pause override adds logic of its own.
     */
    private class PlaybackControlDispatcher extends DefaultControlDispatcher {

        @Override
        public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
            player.setRepeatMode(repeatMode);
            return true;
        }

        @Override
        public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
            player.setShuffleModeEnabled(shuffleModeEnabled);
            return true;
        }

        @Override
        public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
            player.seekTo(windowIndex, positionMs);
            return true;
        }

        @Override
        public boolean dispatchStop(Player player, boolean isLoading) {
            player.stop(isLoading);
            return true;
        }

        @Override
        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
            String message = "dispatchSetPlayWhenReady " + playWhenReady + " PlaybackState = " + player.getPlaybackState();
            // 播放结束时点击播放则重播
            if (exoPlayerView.getPlayerStatus() == 4) {
                // With status 4 the view replays instead of applying playWhenReady,
                // onFullscreenClick is notified and false is returned, so the player's play flag
                // is not set here.
                exoPlayerView.replay();
                if (playerControlListener != null) {
                    playerControlListener.onFullscreenClick();
                }
                return false;
            } else {
                player.setPlayWhenReady(playWhenReady);

                // Play notifies onFullscreenClick and pause notifies onPauseClick, both after the
                // player has been updated.
                if (playWhenReady) {
                    if (playerControlListener != null) {
                        playerControlListener.onFullscreenClick();
                    }
                } else {
                    if (playerControlListener != null) {
                        playerControlListener.onPauseClick();
                    }
                }
                return true;
            }
        }
    }
}
