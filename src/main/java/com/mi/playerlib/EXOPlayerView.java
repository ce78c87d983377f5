/*
 * Extends ExoPlayer's PlayerView into a page-level video view that drives a shared player held by
 * PlayerManager instead of owning one. Construction finds the child views, binds the control view
 * and builds a GestureController whose callbacks come back to this view to show time text, a
 * volume or brightness bar, and to seek. While attached to a window it follows its activity's
 * lifecycle, saving state and handing the player off on pause and rebuilding it on resume. Most
 * playback calls forward to PlayerManager and are ignored while detached.
 */
package com.mi.playerlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ui.PlayerView;
import com.mi.playerlib.callbacks.ControlClickListener;
import com.mi.playerlib.callbacks.DimensionListener;
import com.mi.playerlib.callbacks.OrientationListener;
import com.mi.playerlib.callbacks.PlayerClickListener;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.callbacks.ProgressListener;
import com.mi.playerlib.callbacks.TrialListener;
import com.mi.playerlib.callbacks.VideoInfoListener;
import com.mi.playerlib.callbacks.VisibilityListener;
import com.mi.playerlib.core.PlayerErrors;
import com.mi.playerlib.core.StatusChangeListener;
import com.mi.playerlib.util.ActivityUtils;
import com.xiaomi.businesslib.view.roundwidget.RoundOutlineProvider;
import com.xiaomi.library.thread.Logger2;

public class EXOPlayerView extends PlayerView
        implements View.OnClickListener, VisibilityListener, VideoInfoListener,
        ProgressListener, DimensionListener {
    private static final String TAG = "EXOPlayerView";
    private Context activityContext;
    /**
     * Registered on the Application, so it hears every activity; each handler that acts first
     * checks that the activity is alive and is the one this view was created with.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (!ActivityUtils.isActivityAlive(activity) | activity != activityContext) {
                        return;
                    }

                    Logger2.debug(TAG, "onActivityCreated");
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                    if (activity != activityContext) {
                        return;
                    }
                    // When the host activity is destroyed, only the gesture helper is torn down
                    // here; nothing in this handler touches the player.
                    if (gestureHelper != null) {
                        gestureHelper.onDestroy();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }

                    if (activity != activityContext) {
                        return;
                    }
                    Logger2.debug(TAG, "onActivityPaused = " + getPlayerStatus());

                    // For manager statuses 3, 7 and 2 the player state is saved through the
                    // manager before setPlayWhenReady(false) passes the player to releasePlayer;
                    // other statuses leave it as is.
                    if (getPlayerStatus() == 3
                            || getPlayerStatus() == 7
                            || getPlayerStatus() == 2) {
                        PlayerManager.getInstance().savePlayerState();
                        setPlayWhenReady(false);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                    if (activity != activityContext) {

                        return;
                    }
                    Logger2.debug(TAG, "onActivityResumed = " + getPlayerStatus());

                    // Only status 6 rebuilds: initPlayer registers the listeners again and rebinds
                    // the player to this view, and then the manager resumes.
                    if (getPlayerStatus() == 6) {
                        initPlayer();
                        PlayerManager.getInstance().resume();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                }
            };
    protected float radius;
    /**
     * Set on the control view, so every touch goes to the gesture helper first and is then
     * consumed by returning true; on each finger lift the helper gets onTouchStart and the volume
     * or brightness bar is hidden.
     */
    protected final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gestureHelper != null) {
                gestureHelper.onTouchEvent(event);
            }
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                if (gestureHelper != null) {
                    gestureHelper.onTouchStart();
                }

                hideAdjustLayout();
            }
            return true;
        }
    };
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; play, playInternal, pause2,
     * start2, stop, release and changeResolution return at once while it is false.
     */
    private boolean attached;
    private EXOPlayerControlView controller;
    private GestureController gestureHelper;
    private LinearLayout adjustLayout;
    private ImageView adjustLogo;
    private ProgressBar adjustProgress;
    private TextView seekProgressText;
    /**
     * Reused buffer for the "current/total" seek text.
     */
    private StringBuilder progressText;
    private PlayerEventListener eventListener;
    private PlayerClickListener clickListener;
    private StatusChangeListener progressListener;
    /**
     * Internal listener that this view adds to the manager after each initPlayer and removes on
     * detach; only buffering and repeat-mode changes act.
     */
    private PlayerEventListener playbackListener = new PlayerEventListener() {
        @Override
        public void onBufferingChanged(int state) {
            // Clears the control view's tell position and tell flag on every buffering change.
            if (EXOPlayerView.this.controller != null) {
                EXOPlayerView.this.controller.setTellPos(0);
                EXOPlayerView.this.controller.setTell(false);
            }
        }

        @Override
        public void onProgressUpdate(int state, long position, long total) {
        }

        @Override
        public void onSeekComplete(long position, long total, int state) {
        }

        @Override
        public void onPlayerReady(PlayerErrors state, int stateFlag) {
        }

        @Override
        public void onVideoSizeChanged(int state) {
        }

        @Override
        public void onSpeedChanged(int speed) {
        }

        @Override
        public void onPlayerError(int error) {
        }

        @Override
        public void onRepeatModeChanged(int mode) {
            // When the control view has trial mode on, a repeat-mode event is passed to its trial
            // listener as onTrialEnd with the configured trial length.
            if (EXOPlayerView.this.controller.isTrialEnabled()) {
                TrialListener l = EXOPlayerView.this.controller.getOnPlayerTrialListener();
                if (l != null) {
                    l.onTrialEnd(EXOPlayerView.this.controller.getTrialLength());
                }
            }
        }
    };

    public EXOPlayerView(Context context) {
        this(context, null);
    }

    public EXOPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initViews finds the control view that bindController and initGestureHelper
     * both use. The context is kept as activityContext for the lifecycle filter and is cast to
     * Activity when the gesture helper is built, so this view must be created with an Activity
     * context.
     */
    public EXOPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activityContext = context;
        initViews();
        bindController();
        initGestureHelper();
    }

    private void initViews() {
        seekProgressText = (TextView) this.findViewById(R.id.tv_seek_progress);
        controller = (EXOPlayerControlView) this.findViewById(R.id.exo_controller);
        adjustLayout = (LinearLayout) this.findViewById(R.id.ll_adjust);
        adjustLogo = (ImageView) this.findViewById(R.id.iv_adjust_logo);
        adjustProgress = (ProgressBar) this.findViewById(R.id.pb_adjust_progress);

        // The control view is forced visible, and resize mode 0
        // (AspectRatioFrameLayout.RESIZE_MODE_FIT) keeps the video's aspect ratio inside the view.
        controller.setVisibility(View.VISIBLE);
        setResizeMode(0);
    }

    private void initGestureHelper() {
        if (gestureHelper == null) {
            // Built only once; the progress provider lets gesture seeking read and set the
            // position through this view, which reads them from the manager.
            gestureHelper = new GestureController((Activity) activityContext);
            gestureHelper.setProgressProvider(new GestureController.PlaybackProgress() {
                @Override
                public void seekTo(long pos) {
                    EXOPlayerView.this.seekTo(pos);
                }

                @Override
                public long getDuration() {
                    return EXOPlayerView.this.getDuration();
                }

                @Override
                public long getPosition() {
                    return EXOPlayerView.this.getPosition();
                }
            });
        }
        // This view serves as all four gesture listeners, through the callback interfaces it
        // implements.
        gestureHelper.setTapListener(this);
        gestureHelper.setSeekListener(this);
        gestureHelper.setBrightnessListener(this);
        gestureHelper.setVolumeListener(this);
        controller.setOnTouchListener(touchListener);
    }

    private void hideAdjustLayout() {
        adjustLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Registers the page's status and event listeners with the shared player (PlayerManager.prepare
     * drops all listeners, so each play registers them again). The playback listener is added after
     * setPlayer, once the manager's player exists.
     */
    private void initPlayer() {
        Logger2.debug(TAG, "initPlayer");
        PlayerManager.getInstance().addStatusListener(progressListener);
        PlayerManager.getInstance().addEventListener(eventListener);
        PlayerManager.getInstance().initPlayer();
        setPlayer(PlayerManager.getInstance().getPlayer());
        PlayerManager.getInstance().addEventListener(playbackListener);
    }

    private void bindController() {
        // The manager's data is set up before the control view gets a reference back to this view.
        PlayerManager.getInstance().initData();
        controller.setExoPlayerView(this);
    }

    @Override
    public void onMediaInfo(long elapsedTime, long currentPosition, String currentTimeStr,
                            String totalTimeStr) {
        if (progressText == null) {
            progressText = new StringBuilder();
        }
        // StringBuilder.delete clamps the end index to the current length, so passing capacity
        // clears the whole buffer; the text is then rebuilt as, for example, "01:05/03:20" from
        // the two time strings.
        progressText.delete(0, progressText.capacity());
        progressText.append(currentTimeStr).append("/").append(totalTimeStr);
        seekProgressText.setVisibility(VISIBLE);
        seekProgressText.setText(progressText);
    }

    @Override
    public void onTrialLimitReached(long currentPosition) {
        Logger2.debug(TAG, "endGestureProgress");
        // Hides the seek time text and seeks to the position where the gesture stopped.
        seekProgressText.setVisibility(INVISIBLE);
        seekTo(currentPosition);
    }

    public void setProgressListener(StatusChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onProgressChanged(int total, int progress) {
        // The volume icon is set and the bar shown only when it was hidden, so repeated updates
        // during one gesture just move the bar.
        if (adjustLayout.getVisibility() == View.INVISIBLE) {
            adjustLogo.setImageResource(R.drawable.ic_volume);
            adjustLayout.setVisibility(VISIBLE);
        }

        // Converts to a percentage, e.g. total 15 and progress 6 give 40. With total 0 the double
        // division gives Infinity, or NaN when progress is 0 too, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        float curProgress = (float) (progress * 1.0 / (total * 1.0) * 100);

        Logger2.debug(TAG,
                "setVolumePosition " + total + " - " + progress + "-" + curProgress);
        adjustProgress.setProgress((int) curProgress);
    }

    public void setVideoTextureView() {
        // The cast needs the video surface to be a TextureView (surface type texture_view);
        // nothing happens while the manager has no player.
        if (PlayerManager.getInstance().getPlayer() != null) {
            PlayerManager.getInstance().getPlayer().setVideoTextureView((TextureView) getVideoSurfaceView());
        }
    }

    @Override
    public void onSizeChanged2(int total, int progress) {
        if (adjustLayout.getVisibility() == View.INVISIBLE) {
            adjustLogo.setImageResource(R.drawable.ic_brightness);
            adjustLayout.setVisibility(VISIBLE);
        }

        // Unlike the volume path, progress goes to the bar unscaled.
        adjustProgress.setProgress(progress);

        Logger2.debug(TAG, "setBrightnessPosition " + total + " - " + progress);
    }

    public void setControllerTimeout(int positon) {
        if (controller != null) {
            controller.setControllerTimeout(positon);
        }
    }

    public void changeResolution(String videoUrl) {
        // Ignored while detached; otherwise the new URL goes to the manager's setVideoPath.
        if (!attached) {
            return;
        }
        PlayerManager.getInstance().setVideoPath(videoUrl);
    }

    public void clearVideoTextureView() {
        if (PlayerManager.getInstance().getPlayer() != null) {
            PlayerManager.getInstance().getPlayer().clearVideoTextureView((TextureView) getVideoSurfaceView());
        }
    }

    @Override
    public void onShow() {
        if (clickListener != null) {
            clickListener.onPreviousClick();
        }
    }

    public void release() {
        Logger2.debug(TAG, "release " + attached);
        if (!attached) {
            return;
        }
        // Does nothing once detached; otherwise this view calls PlayerManager.prepare instead of
        // releasing a player itself.
        PlayerManager.getInstance().prepare();
    }

    public EXOPlayerControlView getController() {
        return controller;
    }

    public long getDuration() {
        return PlayerManager.getInstance().getDuration();
    }

    public int getPlayerStatus() {
        return PlayerManager.getInstance().getPlayerStatus();
    }

    public long getPosition() {
        return PlayerManager.getInstance().getPosition();
    }

    public int getRepeatMode() {
        // Returns 1 when no manager instance is available.
        if (PlayerManager.getInstance() != null) {
            return PlayerManager.getInstance().getRepeatMode();
        } else {
            return 1;
        }
    }

    public float getSpeed() {
        return PlayerManager.getInstance().getSpeed();
    }

    @Override
    public void onHide() {
        // Toggles on the manager status: 3 leads to pause2, 2 to start2, and any other status is
        // ignored.
        if (this.getPlayerStatus() == 3) {
            this.pause2();
        } else if (this.getPlayerStatus() == 2) {
            this.start2();
        }
    }

    public void setControllerVisibility(boolean visible) {
        if (controller != null) {
            controller.setControllerVisibility(visible);
        }
    }

    public void pause2() {
        if (!attached) {
            return;
        }
        PlayerManager.getInstance().pause();
    }

    public void play(String url, long elapseTime) {
        if (!attached) {
            return;
        }
        // The two-argument form plays with caching on; both forms start at once (playNow true),
        // and each layer repeats the attached check.
        play(url, elapseTime, true);
    }

    public void play(String url, long elapseTime, boolean needCache) {
        if (!attached) {
            return;
        }
        playInternal(url, elapseTime, needCache, true);
    }

    public void playInternal(String url, long elapseTime, boolean needCache, boolean playNow) {
        Logger2.debug(TAG, "play " + attached);
        if (!attached) {
            return;
        }
        // initPlayer runs before every play, so the page's listeners and the view's player binding
        // are set again before prepareAndPlay gets the URL, start time, cache flag and play-now
        // flag.
        initPlayer();
        PlayerManager.getInstance().prepareAndPlay(url, elapseTime, needCache, playNow, 2);
    }

    public void resumePlayback() {
        setPlayWhenReady(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger2.debug(TAG, "onAttachedToWindow");
        attached = true;

        // Registered on each attach and unregistered on each detach, so a view that is attached
        // again does not get duplicate callbacks.
        Activity pagerActivity = ActivityUtils.getActivity(getContext());
        if (pagerActivity != null) {
            Application application = pagerActivity.getApplication();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.debug(TAG, "onDetachedFromWindow");

        Activity pagerActivity = ActivityUtils.getActivity(getContext());
        if (pagerActivity != null) {
            Application application = pagerActivity.getApplication();
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        // Removing playbackListener keeps the shared player from calling into a detached view; the
        // page's own eventListener is not removed here.
        PlayerManager.getInstance().removeEventListener(playbackListener);
        attached = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the rounded outline at the new size with the stored radius; setRadius can run
        // before layout, when width and height are still 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundOutlineProvider(w, h, radius));
            setClipToOutline(true);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Passes the flag to PlayerManager.releasePlayer, then adds the page's status listener
        // again and removes the page's event listener.
        PlayerManager.getInstance().releasePlayer(playWhenReady);
        PlayerManager.getInstance().addStatusListener(progressListener);
        PlayerManager.getInstance().removeEventListener(eventListener);
    }

    public void addPlayerListener(PlayerEventListener listener) {
        if (PlayerManager.getInstance() != null) {
            PlayerManager.getInstance().addEventListener(listener);
        }
    }

    public void addProgressListener(StatusChangeListener listener) {
        if (PlayerManager.getInstance() != null) {
            PlayerManager.getInstance().addStatusListener(listener);
        }
    }

    public void replay() {
        // Only status 4 leads to a reset in the manager.
        if (this.getPlayerStatus() == 4) {
            PlayerManager.getInstance().reset();
        }
    }

    public void setControllerBg(Drawable bg) {
        controller.setBackground(bg);
    }

    public void setNextEnable(boolean enabled) {
        Logger2.debug(TAG, "setNextEnable = " + enabled);
        if (controller != null) {
            controller.setNextEnable(enabled);
        }
    }

    public void setOnOrientationListener(OrientationListener orientationListener) {
        if (controller != null) {
            controller.setOnOrientationListener(orientationListener);
        }
    }

    public void setOnPlayerClickListener(@NonNull PlayerClickListener listener) {
        if (controller != null) {
            controller.setOnPlayerClickListener(listener);
        }

        // Also kept here so that onClick and onShow can reach it.
        this.clickListener = listener;
    }

    public void setOnPlayerControlListener(ControlClickListener listener) {
        this.controller.setOnPlayerControlListener(listener);
    }

    public void setOnPlayerEventListener(PlayerEventListener listener) {
        this.eventListener = listener;
    }

    public void setOnPlayerTrialListener(TrialListener l) {
        if (controller != null) {
            controller.setOnPlayerTrialListener(l);
        }
    }

    public void setPreviousEnable(boolean enabled) {
        Logger2.debug(TAG, "setPreviousEnable = " + enabled);
        if (controller != null) {
            controller.setPreviousEnable(enabled);
        }
    }

    public void setRadius(float radius) {
        // Stored so onSizeChanged can apply it at the real size; it is also applied right away
        // with the current size, and on Lollipop and later the view is clipped to that outline.
        this.radius = radius;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundOutlineProvider(getWidth(), getHeight(), radius));
            setClipToOutline(true);
        }

        requestLayout();
    }

    public void setRepeatMode(int repeatType) {
        if (PlayerManager.getInstance() != null) {
            PlayerManager.getInstance().setRepeatMode(repeatType);
        }
    }

    public void setSpeed(float speed) {
        PlayerManager.getInstance().setSpeed(speed);
    }

    public void setTellPos(long position) {
        Logger2.debug(TAG, "setTellPos =  " + position);
        if (controller != null) {
            controller.setTellPos(position);
        }
    }

    public void setTrialEnable(boolean enabled) {
        if (controller != null) {
            controller.setTrialEnable(enabled);
        }
    }

    public void setTrialLength(long trialLength) {
        if (controller != null) {
            controller.setTrialLength(trialLength);
        }
    }

    public void setVideoTitle(String title) {
        if (controller != null) {
            controller.setVideoTitle(title);
        }
    }

    public void setVipType(int curVipType) {
        if (controller != null) {
            controller.setVipType(curVipType);
        }
    }

    public void seekTo(long pos) {
        PlayerManager.getInstance().seekTo(pos);
    }

    public void setViewVisibility(int visibility, int id) {
        // The id must belong to a view inside this player view, or findViewById returns null and
        // setVisibility throws.
        findViewById(id).setVisibility(visibility);
    }

    public void start2() {
        if (!attached) {
            return;
        }
        PlayerManager.getInstance().start();
    }

    public void stop(boolean clear) {
        if (!attached) {
            return;
        }
        // The clear flag is passed on to the manager's setMute.
        PlayerManager.getInstance().setMute(clear);
    }

    public void setGestureSensitivity(int mode) {
        if (gestureHelper != null) {
            gestureHelper.gestureMode = mode;
        }
    }
}
