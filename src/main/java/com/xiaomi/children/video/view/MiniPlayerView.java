/*
 * Drives a floating mini player that mirrors the shared PlayerManager session: it shows the
 * current poster, title, position and a circular progress bar, spins the poster, and can be
 * dragged vertically. Player status arrives through ChangePlayerStatusEvent and the activity's
 * ON_RESUME, and both go through updateState. updateState routes each status to onPlayerStarted,
 * onPlayerPaused or onPlayerStopped. While isUpdating is true, updateRunnable re-posts itself
 * every updateIntervalMs to refresh the position text and progress. Buttons send pause or start
 * broadcasts, or stop the player service. A tap without drag, or an external trigger, opens the
 * full-screen detail page through the router.
 */
package com.xiaomi.children.video.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerHelper;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.envent.ChangePlayerStatusEvent;
import com.mi.playerlib.util.FormatterUtils;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.StringUtils;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.view.CircleProgressBar;
import com.xiaomi.businesslib.view.imageView.NetCircleImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.event.DownloadDeleteMediaEvent;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.Formatter;
import java.util.Locale;

/**
 * Lifecycle-observing overlay view; its constructor must receive an AppActivity context, because
 * that context is cast and used as the lifecycle owner for event subscriptions.
 */
public class MiniPlayerView extends FrameLayout implements LifecycleObserver, View.OnClickListener {
    private static final String TAG = "MiniPlayerView";

    ConstraintLayout rootLayout;

    NetCircleImageView posterView;//媒体海报图

    ObjectAnimator rotateAnimator; //旋转动画

    CircleProgressBar progressBar;//小窗播放的 浮层进度条

    ImageView playStateButton, closeButton;

    /**
     * Lowest Y the view may be dragged to before further downward drags are ignored; for example,
     * on a 2000 px screen at density 3 it is 2000 - 354 = 1646.
     */
    float bottomLimitY;//下拖的最大范围

    private float downY;

    TextView nameView, positionView;
    AppActivity activity;
    final long updateIntervalMs = 1000;

    /**
     * Shared buffer and formatter reused on every progress tick, so each refresh formats the time
     * without allocating new ones.
     */
    StringBuilder timeBuilder = new StringBuilder();
    Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    /**
     * lastDownTime and lastMoveTime decide whether a gesture counts as a drag (more than 100 ms
     * between down and a move) or a tap.
     */
    long lastDownTime, lastMoveTime;

    boolean isUpdating, hasMoved;
    String posterUrl;//海报

    /**
     * When a DownloadDeleteMediaEvent arrives and the current definition equals 6, the mini player
     * hides and the player service is stopped.
     */
    private Observer<DownloadDeleteMediaEvent> deleteObserver = new Observer<DownloadDeleteMediaEvent>() {
        @Override
        public void onChanged(@Nullable DownloadDeleteMediaEvent event) {
            if (MediaDataManager.getInstance().getDefinition() == 6) {
                setMiniPlayerVisible(false);
                PlayerManager.getInstance().stopPlayerService(getContext());
            }
        }
    };

    /**
     * On sign-out with status 0, the player is hidden only if playback is paused; an active
     * session stays visible.
     */
    private Observer<AccountEvent.SignOut> signOutObserver = signOut -> {
        if (signOut.getStatus() == 0 && PlayerManager.getInstance().isPaused())
            setMiniPlayerVisible(false);
    };

    public MiniPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        activity = (AppActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_mini_player, this);
        // rootLayout must be found before setMiniPlayerVisible runs, since that method changes
        // rootLayout's visibility.
        rootLayout = findViewById(R.id.view_mini_player);
        posterView = findViewById(R.id.img_poster);
        setMiniPlayerVisible(false);
        progressBar = findViewById(R.id.circularProgressBar);
        nameView = findViewById(R.id.tv_media_name);
        positionView = findViewById(R.id.tv_media_position);
        playStateButton = findViewById(R.id.iv_play_state);
        closeButton = findViewById(R.id.iv_mini_close);
        playStateButton.setOnClickListener(this::onClick);
        closeButton.setOnClickListener(this::onClick);
        // Poster rotation runs a full 0 to 360 degree turn every 3 s at constant speed, restarting
        // endlessly until ended or paused.
        rotateAnimator = ObjectAnimator.ofFloat(posterView, "rotation", 0, 360);
        rotateAnimator.setDuration(3000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART); // 重新启动
        bottomLimitY = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(118);
        // Subscriptions use the activity as owner, so they follow that activity's lifecycle and
        // need no manual removal.
        LiveEventBus.get(ChangePlayerStatusEvent.class).observe(activity, event -> updateState(event.playerStatus));
        activity.getLifecycle().addObserver(this);
        LiveEventBus.get(DownloadDeleteMediaEvent.class).observe(activity, deleteObserver);
        Logger2.debug(TAG, "MiniPlayerView() mBottomLimitY = " + bottomLimitY);

    }

    private long getDuration() {
        return PlayerManager.getInstance().getDuration();
    }

    /**
     * Player duration divided by 1000 and truncated, the scale used for the progress bar maximum;
     * for example, 65432 becomes 65.
     */
    private int getMsDuration() {
        return (int) (PlayerManager.getInstance().getDuration() / 1000);
    }

    /**
     * Player position on the same divided-by-1000 scale as getMsDuration, so progress and max stay
     * comparable.
     */
    private int getMsPosition() {
        return (int) (PlayerManager.getInstance().getPosition() / 1000);
    }

    private long getPosition() {
        return PlayerManager.getInstance().getPosition();
    }

    /**
     * Re-posts the refresh only while isUpdating is true; clearing the flag ends the loop after at
     * most one more tick.
     */
    private void scheduleUpdate() {
        if (isUpdating) postDelayed(updateRunnable, updateIntervalMs);
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Position text is formatted from the raw position, while the bar uses the scaled
            // value; both are re-read from PlayerManager on each tick.
            positionView.setText(FormatterUtils.getStringForTime(timeBuilder, timeFormatter, getPosition()));
            progressBar.setProgress(getMsPosition());
            scheduleUpdate();
        }
    };

    /**
     * 打开全屏的播放页
     */
    private void openVideoDetail() {
        // mediaType is filled from getTotalCount and playListId from getPlayPosition; the current
        // playback position is passed as local_position so the detail page can continue from it.
        VideosBean video = MediaDataManager.getInstance().getCurrentVideo();
        int type = MediaDataManager.getInstance().getTotalCount();
        long courseId = MediaDataManager.getInstance().getPlayPosition();
        int position = MediaDataManager.getInstance().getVideoIndex();
        Logger2.debug(TAG, "mediaType: " + type +
                "; playListId: " + courseId + "; pageIndex: " + position);
        if (video != null) {
            Router.getInstance()
                    .newBuilder("/vdetail")
                    .withString("mediaId", String.valueOf(video.mediaid))
                    .withInt("mediaType", type)
                    .withLong("playListId", courseId)
                    .withInt("index", position)
                    .withLong("local_position", getPosition())
                    .withInt("intent_from", 4)
                    .withContext(getContext())
                    .navigate();
            // The click is reported only when a current video exists and navigation was attempted.
            reportClick("115.25.0.1.5310", "mini播放器");
        }

    }

    private void reportClick(String spmId, String elementName) {
        TrackController.INSTANCE.trackClick(new TrackEventBuilder()
                .setTip(spmId)
                .setElementName(elementName)
                .setElementType("btn")
                .getParams());
    }

    private void stopUpdate() {
        Logger2.info(TAG, "unSchedule " + isUpdating);
        rootLayout.removeCallbacks(updateRunnable);
    }

    /**
     * Hiding uses INVISIBLE, so rootLayout keeps its space; disabling the view makes onTouchEvent
     * return false, so a hidden player ignores touches.
     */
    private void setMiniPlayerVisible(boolean enable) {
        if (enable)
            rootLayout.setVisibility(View.VISIBLE);
        else
            rootLayout.setVisibility(View.INVISIBLE);
        setEnabled(enable);
    }

    /**
     * Only statuses 2 and 3 change the icon; any other status leaves the current image.
     */
    private void updatePlayIcon(int playerStatus) {
        if (playerStatus == 3)
            playStateButton.setImageResource(R.drawable.ic_mi_pause);
        else if (playerStatus == 2)
            playStateButton.setImageResource(R.drawable.ic_mi_start);
    }

    public void onPlayerStopped() {
        rotateAnimator.end();
        setMiniPlayerVisible(false);
        Logger2.debug(TAG, "end MiniPlayerView");
    }

    /**
     * Reuses onPlayerStarted to refresh poster, title and progress, then pauses the rotation it
     * just started; the refresh loop stays scheduled because onPlayerStarted sets isUpdating.
     */
    public void onPlayerPaused() {
        onPlayerStarted();
        setMiniPlayerVisible(true);
        rotateAnimator.pause();
        Logger2.debug(TAG, "pause MiniPlayerView");
    }

    /**
     * Needs both a current video and its MediaBean; if either is missing, nothing changes,
     * including visibility. Otherwise the view is shown, filled, and the rotation and refresh loop
     * start.
     */
    public void onPlayerStarted() {
        VideosBean videosBean = PlayerHelper.getCurrentVideo();
        if (videosBean == null) {
            Logger2.debug(TAG, "start fail -- videosBean is null");
            return;
        }
        MediaBean bean = MediaDataManager.getInstance().getMedia(videosBean.mediaid, videosBean.ci);
        if (bean == null) {
            Logger2.debug(TAG, "start fail -- mediaBean is null");
            return;
        }
        setMiniPlayerVisible(true);
        posterUrl = bean.getPosterurl();
        Logger2.debug(TAG, "mPosterUrl: " + posterUrl);
        // An empty poster URL leaves the previous image in place.
        if (!StringUtils.isEmpty(posterUrl))
            posterView.setImageUrl(posterUrl);
        nameView.setText(videosBean.getVideoTitle(true));
        rotateAnimator.start();
        progressBar.setMax(getMsDuration());
        progressBar.setProgress(getMsPosition());
        isUpdating = true;
        scheduleUpdate();
        Logger2.debug(TAG, "start MiniPlayerView");
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LiveEventBus.get(AccountEvent.SignOut.class).observeForever(signOutObserver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_state:
                // The icon below is set from the status read before the broadcast; a later status
                // event corrects it through updateState. Resuming only sets isUpdating, and the
                // loop restarts when scheduleUpdate next runs.
                int playerStatus = PlayerManager.getInstance().getPlayerStatus();
                if (playerStatus == 3) {
                    PlayerManager.getInstance().sendBroadcastAction(getContext(), "com.xiaomi.children.video.service.pause");
                    isUpdating = false;
                    stopUpdate();
                } else if (playerStatus == 2) {
                    PlayerManager.getInstance().sendBroadcastAction(getContext(), "com.xiaomi.children.video.service.start");
                    isUpdating = true;
                }
                updatePlayIcon(playerStatus);
                break;
            case R.id.iv_mini_close:
                setMiniPlayerVisible(false);
                PlayerManager.getInstance().stopPlayerService(getContext());
                break;
            case R.id.view_mini_player:
                openVideoDetail();
                break;
        }


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger2.debug(TAG, "onDestroy()");
        Logger2.debug(TAG, "end left: " + getLeft() + "; right: " + getRight());

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LiveEventBus.get(AccountEvent.SignOut.class).removeObserver(signOutObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger2.debug(TAG, "onPause()");


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Posting defers the status check until after the current message, then resynchronises the
        // view with the player, or hides it when nothing is playing or paused.
        post(() -> {
            Logger2.debug(TAG, "onResume() isShowFloat: " + PlayerHelper.isPlayingOrPaused());
            if (PlayerHelper.isPlayingOrPaused()) {
                updateState(PlayerHelper.getPlayerStatus2());
            } else {
                onPlayerStopped();
            }
        });
    }

    boolean isTouching = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass call runs first on every event; disabled views then decline the gesture.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                hasMoved = false;
                isTouching = true;
                // downY is in view-local coordinates, so each move shifts the view by the finger's
                // offset within it.
                this.downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                lastMoveTime = System.currentTimeMillis();
                if (lastMoveTime - lastDownTime > 100) {
                    hasMoved = true;
                }
                // Drags are blocked only past the edges: below bottomLimitY moving down, or above
                // 0 moving up. One move can still overshoot the limit before the next is refused.
                float action = event.getY() - downY;
                if (getY() > bottomLimitY && action > 0) return true;
                if (getY() < 0 && action < 0) return true;
                setY(getY() + action);
                break;

            case MotionEvent.ACTION_UP:
                isTouching = false;
                // A release opens the detail page unless a move came more than 100 ms after the
                // down, so a quick short drag still counts as a tap.
                if (!hasMoved) {
                    openVideoDetail();
                }
                break;

        }

        return true;
    }

    /**
     * Status 2 goes to the paused path, 3 and 7 to the started path, and 5 and 6 to the stopped
     * path. Other values only reach updatePlayIcon.
     */
    public void updateState(int status) {
        Logger2.debug(TAG, "updateState " + status);
        switch (status) {
            case 2:
                onPlayerPaused();
                break;
            case 3:
            case 7:
                onPlayerStarted();
                break;
            case 5:
            case 6:
                onPlayerStopped();
                break;
        }
        updatePlayIcon(status);
    }
}
