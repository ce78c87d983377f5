/*
 * Controls the playback page's player view. It switches between a rounded normal-size player and
 * fullscreen, slides and shrinks the player beside the intro, setting and recommend panels, and
 * keeps a screen lock. The constructor wires player taps, the lock button and the
 * ChangVideoSizeEvent observer; a player tap toggles fullscreen, or only shows the lock button
 * while locked. Opening a panel saves the player's position and scale, animates it aside and hides
 * the registered lockable views; onDismiss animates it back. currentState, fullScreen and lockMode
 * are shared across these paths, and state changes are posted as OnVideoSizeChangeEvent.
 */
package com.xiaomi.children.video.viewholder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.CommPlayerView;
import com.lanmera.baseutil.ThreadUtils;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.device.ToastUtils;
import com.xiaomi.businesslib.ValueHolder;
import com.xiaomi.businesslib.adapter.ItemActionListener;
import com.xiaomi.children.R;
import com.xiaomi.children.video.VideoPlayerActivity;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.bean.MediaDetailBean;
import com.xiaomi.children.video.event.ChangVideoSizeEvent;
import com.xiaomi.children.video.event.OnVideoSizeChangeEvent;
import com.xiaomi.children.video.guide.GuideAudioDialog;
import com.xiaomi.children.video.view.DismissListener;
import com.xiaomi.children.video.view.VideoIntroView;
import com.xiaomi.children.video.view.VideoRecommendView;
import com.xiaomi.children.video.view.VideoSettingView;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerControlHolder implements DismissListener, ItemActionListener {
    public static final int STATE_LEFT_PANEL = 0;
    public static final int STATE_RIGHT_PANEL = 1;
    public static final int STATE_NORMAL = 2;
    public static final int STATE_FULLSCREEN = 3;
    /**
     * Screen height minus 64dp and 74dp; for example, if those come to 138 px on a 1080 px-high
     * screen, this is 942.
     */
    public static final float PLAYER_NORMAL_WIDTH = ScreenUtils.getScreenHeight() - ScreenAdapter.dpToPx(64f) - ScreenAdapter.dpToPx(74f);
    /**
     * 1.77 times the other constant (942 gives about 1667.3). It is passed first to setPlayerSize
     * and used for horizontal centring, so it is the normal player's horizontal extent.
     */
    public static final float PLAYER_NORMAL_HEIGHT = PLAYER_NORMAL_WIDTH * 1.77f;
    /**
     * Position and scale captured by saveCurrentLayout before a panel opens; panel moves start
     * from them and STATE_NORMAL returns to them.
     */
    private float savedX;
    private float savedY;
    private float savedScaleX;
    private float savedScaleY;
    private VideoIntroView introView;
    private VideoSettingView settingView;
    private VideoRecommendView recommendView;
    /**
     * True while the player fills its parent; only toggleFullScreen sets it, and
     * updateLayoutParams, the back handler and the size observer read it.
     */
    private boolean fullScreen;

    private final String logTag = "VideoPlayerUEHolder";
    /**
     * Time the lock button stays visible after showLock before hideLockRunnable hides it.
     */
    private final int lockHideDelayMs = 5*1000;
    private final int lockedState = 1;
    private final int unlockedState = 2;
    /**
     * One of the STATE_ constants, returned by getState; panel moves and fullscreen changes update
     * it.
     */
    private int currentState = STATE_NORMAL;

    private Runnable hideLockRunnable = () -> this.lockButton.setVisibility(View.INVISIBLE);

    private CommPlayerView player;
    private Context context;
    private VideoPlayerActivity activity;
    private List<View> lockableViews;
    private ImageView lockButton;

    private int lockMode;

    public VideoPlayerControlHolder(Context context, CommPlayerView player, ImageView lockView) {
        this.player = player;
        this.context = context;
        // The context must be a VideoPlayerActivity or this cast throws; the activity supplies the
        // presenter and the lifecycle for the event observer.
        activity = (VideoPlayerActivity) context;
        lockableViews = new ArrayList<>();
        lockButton = lockView;
        lockMode = unlockedState;
        // onPageStart sizes the player before onPageEnd registers the tap listener, so the first
        // tap already finds the normal size.
        onPageStart();
        onReset2();
        onPageEnd();
    }

    private void setViewsVisible(boolean showViewList) {
        Logger2.info(logTag, "showViewList = " + showViewList);
        // Both pending runnables are cancelled first so only the latest request takes effect.
        // Showing waits 150 ms while hiding is immediate, so a hide soon after a show cancels that
        // show.
        ThreadUtils.removeFromMain(showViewsRunnable);
        ThreadUtils.removeFromMain(hideViewsRunnable);
        if (showViewList) {
            ThreadUtils.runOnMainDelayed(showViewsRunnable, 150);
        } else {
            ThreadUtils.runOnMain(hideViewsRunnable);
        }
    }

     private void animatePlayerTo(int state) {
        // Shrink factor that fits the player into the room beside a panel, capped at 1 so it never
        // enlarges it. For example, 1000 px of room against a 1667 px extent gives about 0.6,
        // which multiplies the saved scale.
        float scale = getAvailableWidth() / PLAYER_NORMAL_HEIGHT;
        if (scale > 1) {
            scale = 1;
        }
        float fromScaleX = savedScaleX;
        float fromScaleY = savedScaleY;
        float scaleX = fromScaleX * scale;
        float scaleY = scale * fromScaleY;
        float fromX = 0;
        float fromY;
        float x;
        float y;

        switch (state) {
            case STATE_LEFT_PANEL:
                // The pivot sits on the left edge here and on the right edge for the right panel,
                // so scaling keeps that edge in place while the height shrinks toward the vertical
                // centre.
                player.setPivotX(0);
                player.setPivotY(player.getHeight() / 2);
                fromX = savedX;
                fromY = savedY;
                x = (int) context.getResources().getDimension(R.dimen.dpx_40);
                y = ScreenUtils.getScreenHeight() / 2 - player.getHeight() / 2;
                break;
            case STATE_RIGHT_PANEL:
                player.setPivotX(player.getWidth());
                player.setPivotY(player.getHeight() / 2);
                fromX = savedX;
                fromY = savedY;
                // Puts the player's right edge 40dp from the screen's right edge.
                x = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(40) - player.getWidth();
                y = ScreenUtils.getScreenHeight() / 2 - player.getHeight() / 2;
                break;
            case STATE_NORMAL:
                // Returning starts from wherever the player is now, even mid-animation, and ends
                // at the saved position at scale 1.
                fromX = player.getX();
                fromY = player.getY();
                x = savedX;
                y = savedY;
                fromScaleX = player.getScaleX();
                fromScaleY = player.getScaleY();
                scaleX = 1;
                scaleY = 1;
                break;
            // Any other state, such as STATE_FULLSCREEN, keeps x and y at zero and only animates
            // the scale.
            default:
                fromY = 0;
                x = 0;
                y = 0;
                break;
        }

         PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("x", fromX, x);
         PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("y", fromY, y);
         PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleX", fromScaleX, scaleX);
         PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleY", fromScaleY, scaleY);

         ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(player, p1, p2, p3, p4)
                 .setDuration(300);
         objectAnimator.start();

        currentState = state;
        // A pending size event from an earlier call is dropped before the new state is stored and
        // posted. Returning to normal waits 120 ms; other states post at once.
        ThreadUtils.removeFromMain(sizeEventRunnable);
        sizeEventRunnable.setValue(state);
        ThreadUtils.runOnMainDelayed(sizeEventRunnable, state == STATE_NORMAL ? 120 : 0);
    }

    private float getAvailableWidth() {
        // Screen width minus fixed spaces of 407dp, 20dp and 40dp: the room the scaled player may
        // take beside a panel.
        return ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(407) - ScreenUtils.dpToPx(20) - ScreenUtils.dpToPx(40);
    }

    private void saveCurrentLayout() {
        savedX = player.getX();
        savedY = player.getY();
        savedScaleX = player.getScaleX();
        savedScaleY = player.getScaleY();
    }

    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            showLock();
            currentState = STATE_FULLSCREEN;
        } else {
            hideLock();
            currentState = STATE_NORMAL;
            showTutorialIfNeeded();
        }
        // Tells the presenter which controller background fits the new mode.
        activity.getPresenter().setControllerBackground(fullScreen);
    }

    private void showTutorialIfNeeded() {
        if (GuideAudioDialog.shouldShowGuide()) {
            GuideAudioDialog guideAudioDialog = new GuideAudioDialog(context);
            guideAudioDialog.show();
        }
    }

    public void showSettingView(Context context, MediaDetailBean rawData) {
        // The layout must be saved before the panel opens, because animatePlayerTo and later
        // onDismiss use the saved values.
        saveCurrentLayout();
        settingView = VideoSettingView.show(context, rawData);
        // This holder is the dismiss listener, so closing the panel runs onDismiss and restores
        // the player.
        settingView.setOnDismissLisntener(this);
        animatePlayerTo(STATE_LEFT_PANEL);
        player.setControllerVisibility(View.INVISIBLE);
        setViewsVisible(false);
    }

    public void unlock() {
        Logger2.info(logTag, "unlock");
        // Only a locked screen changes anything, so repeated unlock calls are tracked once.
        if (lockMode == lockedState) {
            lockButton.setImageResource(R.drawable.ic_video_unlock);
            lockMode = unlockedState;
            VideoPlayerController controller = activity.getPresenter();
            if (controller != null) {
                VideoTrackHelper.trackButtonClick(controller, "115.13.2.1.3009", "解锁", "");
            }
        }
    }

    @Override
    public void onPageStart() {
        player.setRoundCorner((int) context.getResources().getDimension(R.dimen.dpx_12));
        // Starts in normal mode with rounded corners and the normal size, the larger constant
        // passed first.
        player.setPlayerSize((int) PLAYER_NORMAL_HEIGHT, (int) PLAYER_NORMAL_WIDTH);
        lockButton.setImageResource(R.drawable.ic_video_unlock);
    }

    @Override
    public void onPageEnd() {
        // 播放器点击
        player.setOnPlayerClickListener(v -> {
            // While locked, a tap only reveals the lock button for a few seconds instead of
            // changing size.
            if (isLocked()) {
                showLock();
            } else {
                toggleFullScreen();
            }
        });
        lockButton.setOnClickListener(this::onClick);
        // Bound to the activity's lifecycle, so events arrive only while it is active.
        LiveEventBus.get(ChangVideoSizeEvent.class).observe(activity, sizeChangeObserver);
    }

    /**
     * Brings fullscreen in line with the requested value; a request that matches the current mode
     * does nothing, so repeated events cannot flip it back.
     */
    private Observer sizeChangeObserver = (Observer<ChangVideoSizeEvent>) data -> {
        boolean isChangeFullScreen = data.isChangeFullScreen;
        Logger2.info(logTag,"isChangeFullScreen = "+isChangeFullScreen);
        if (isChangeFullScreen && !isFullScreen()) {
            toggleFullScreen();
        } else if (!isChangeFullScreen && isFullScreen()){
            toggleFullScreen();
        }
    };

    /**
     * Views hidden while a panel is open or fullscreen is on, and shown again afterwards. The same
     * view can be added twice, and removeLockableView drops one entry.
     */
    public void addLockableView(View view) {
        lockableViews.add(view);
    }

    /**
     * Fullscreen pins the player to the top-left corner; otherwise it sits 75dp down and is either
     * centred or starts at 32% of screen width. On a 1920 px screen with a 1667.3 px extent,
     * centring gives (int)(960 − 833.67) = 126, while 32% gives 614.
     */
    public void updateLayoutParams() {
        ConstraintLayout.LayoutParams mLayoutParams = (ConstraintLayout.LayoutParams) player.getLayoutParams();
        if (fullScreen) {
            mLayoutParams.topMargin = 0;
            mLayoutParams.leftMargin = 0;
        } else {
            mLayoutParams.topMargin = ScreenAdapter.dpToPx(75);
            if (activity.getPresenter().isPlayerCentered()){
                mLayoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() / 2 - PLAYER_NORMAL_HEIGHT / 2);
            }else {
                mLayoutParams.leftMargin = (int) (ScreenUtils.getScreenWidth() * 0.32);
            }
        }
        player.setLayoutParams(mLayoutParams);

    }
    public void toggleFullScreen() {
        ViewGroup.LayoutParams params = player.getPlayerLayoutParams();
        if (params != null) {
            // The current width decides the direction: MATCH_PARENT means fullscreen is on, so it
            // switches back to normal; any other width switches into fullscreen.
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                player.setControllerVisibility(View.VISIBLE);
                player.setRoundCorner(context.getResources().getDimension(R.dimen.dpx_12));
                player.setPlayerSize((int) PLAYER_NORMAL_HEIGHT, (int) PLAYER_NORMAL_WIDTH);
                fullScreen = false;
                updateLayoutParams();
                setViewsVisible(true);
                LiveEventBus.get(OnVideoSizeChangeEvent.class).post(new OnVideoSizeChangeEvent(STATE_NORMAL));

            } else {
                player.setControllerVisibility(View.INVISIBLE);
                player.setRoundCorner(0f);
                player.setPlayerSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewGroup.LayoutParams.MATCH_PARENT);
                fullScreen = true;
                updateLayoutParams();
                setViewsVisible(false);
                LiveEventBus.get(OnVideoSizeChangeEvent.class).post(new OnVideoSizeChangeEvent(STATE_FULLSCREEN));
            }
        }
        // Runs even when params is null, then re-applying the unchanged mode to the lock button,
        // tutorial check and presenter.
        setFullScreen(fullScreen);
    }

    public int getState() {
        return currentState;
    }

    private Runnable showViewsRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < lockableViews.size(); i++) {
                lockableViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    };

    private Runnable hideViewsRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < lockableViews.size(); i++) {
                lockableViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    };

    public void hideLock() {
        Logger2.info(logTag, "hideLock");
        ThreadUtils.removeFromMain(hideLockRunnable);
        lockButton.setVisibility(View.INVISIBLE);
    }

    public boolean isLocked() {
        return lockMode == lockedState;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void lock() {
        Logger2.info(logTag, "lock");
        if (lockMode == unlockedState) {
            lockMode = lockedState;
            lockButton.setImageResource(R.drawable.ic_video_lock);
            VideoPlayerController controller = activity.getPresenter();
            if (controller != null) {
                VideoTrackHelper.trackButtonClick(controller, "115.13.2.1.3009", "锁屏", "");
            }
        }
        // The toast appears on every call, even when the screen is already locked.
        ToastUtils.showToast(R.string.video_lock);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one burst of taps cannot lock and then unlock.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.iv_video_lock) {
            if (isLocked()) {
                unlock();
            } else {
                lock();
            }
            // The button hides straight after each toggle; in fullscreen a player tap shows it
            // again.
            hideLock();
        }
    }

    @Override
    public void onDismiss() {
        // The panel has closed, so the player animates back to the saved layout, then the
        // controller and lockable views return.
        animatePlayerTo(STATE_NORMAL);
        player.setControllerVisibility(View.VISIBLE);
        setViewsVisible(true);
    }

    /**
     * Priority order: a locked screen swallows back; then an attached intro view, then an attached
     * setting view, then an attached recommend view, then leaving fullscreen. Otherwise it returns
     * false.
     */
    public boolean handleBackPress() {
        if (lockMode == lockedState) {
            return true;
        } else if (introView != null && introView.isAttachedToWindow()) {
            introView.hide();
            return true;
        } else if (settingView != null && settingView.isAttachedToWindow()) {
            settingView.close();
            return true;
        } else if (recommendView != null && recommendView.isAttachedToWindow()) {
            recommendView.close();
            return true;
        } else if (isFullScreen()) {
            toggleFullScreen();
            return true;
        }
         return false;
    }

    public  void clearLockableViews() {
         lockableViews.clear();
    }

    public void removeLockableView(View view) {
        lockableViews.remove(view);
    }

    public void showIntroView(Context context, MediaDetailBean rawData) {
        saveCurrentLayout();
        introView = VideoIntroView.show(context, rawData);
        introView.setOnDismissLisntener(this);
        animatePlayerTo(STATE_RIGHT_PANEL);
        player.setControllerVisibility(View.INVISIBLE);
        setViewsVisible(false);
    }

    /**
     * Posts the size event with the state that animatePlayerTo stored through setValue, so a
     * delayed post reports the latest state.
     */
    private ValueHolder sizeEventRunnable = new ValueHolder() {
        @Override
        public void run() {
            LiveEventBus.get(OnVideoSizeChangeEvent.class).post(new OnVideoSizeChangeEvent(((int) getValue())));
        }
    };

    public void showLock() {
        Logger2.info(logTag, "showLock");
        lockButton.setVisibility(View.VISIBLE);
        // Re-arming the timer makes each showLock keep the button up for the full five seconds
        // counted from the latest call.
        ThreadUtils.removeFromMain(hideLockRunnable);
        ThreadUtils.runOnMainDelayed(hideLockRunnable, lockHideDelayMs);
    }

    public void showRecommendView(Context context, MediaDetailBean rawData) {
        saveCurrentLayout();
        recommendView = VideoRecommendView.show(context, rawData);
        recommendView.setOnDismissLisntener(this);
        animatePlayerTo(STATE_LEFT_PANEL);
        player.setControllerVisibility(View.INVISIBLE);
        setViewsVisible(false);
    }

    @Override
    public void onReset2() {

    }
}
