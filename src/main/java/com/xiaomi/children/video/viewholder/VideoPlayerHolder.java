/*
 * Positions and sizes the shared player view on the video screen. A static block fixes the
 * windowed player size from the screen size. Opening a side panel (intro, recommend or settings)
 * slides and shrinks the player to one edge, and the shared dismiss callback animates it back to
 * the middle. Full-screen switching is driven by the player's previous-button callback or by a
 * ChangVideoSizeEvent on the bus; it resizes the player and flips the lock button and the lockable
 * views. The fields position, fullScreen and lockState are shared by these paths, and position
 * changes are broadcast as an OnVideoSizeChangeEvent carrying the POS_ value. Each show method
 * calls saveOriginState before animatePosition, because the side and locked animations start from
 * the saved origin.
 */
package com.xiaomi.children.video.viewholder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.CommPlayerView;
import com.mi.playerlib.callbacks.PlayerClickListener;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.ValueHolder;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.children.R;
// AiFlowHost stays out with AiController, the other version of the lesson flow (README)
//import com.xiaomi.children.ai.AiFlowHost;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.event.ChangVideoSizeEvent;
import com.xiaomi.children.video.event.OnVideoSizeChangeEvent;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.view.VideoIntroView;
import com.xiaomi.children.video.view.VideoRecommendView;
import com.xiaomi.children.video.view.VideoSettingView;
import com.xiaomi.children.video.view.DismissListener;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.Logger2;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.RefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理播放器的显示
 */
public class VideoPlayerHolder implements DismissListener, ItemActionListener {
    private final String TAG = "VideoPlayerUEHolder";

    /**
     * These values are stored in position and posted in OnVideoSizeChangeEvent. toggleFullScreen
     * posts the literals 2 and 3, which equal POS_MIDDLE and POS_LOCKED.
     */
    public static final int POS_LEFT = 0;
    public static final int POS_RIGHT = 1;
    public static final int POS_MIDDLE = 2;
    public static final int POS_LOCKED = 3;

    private final int HIDE_DELAY_MS = 5 * 1000;
    /**
     * Windowed player size in pixels, computed once at class load from the screen size at that
     * moment. The setPlayerSize calls, the gap calculation and the ratio calculation all read
     * these values.
     */
    public static float playerWidth = 0;
    public static float playerHeight = 0;
    private CommPlayerView player;
    // 全屏 非全屏
    private boolean fullScreen;
    private Context context;
    private PlayerHost host;

    private VideoRecommendView recommendView;
    private VideoSettingView settingView;
    private VideoIntroView introView;

    /**
     * Player x, y and scales captured by saveOriginState just before a side panel opens. The left,
     * right and locked animations start from, or scale relative to, these values.
     */
    private float originX;
    private float originY;
    private float originScaleX;
    private float originScaleY;

    private final int STATE_LOCKED = 1;
    private final int STATE_UNLOCKED = 2;
    /**
     * Holds either STATE_LOCKED or STATE_UNLOCKED. It starts unlocked and is passed to
     * applyExoSetting after each lock-button tap.
     */
    private int lockState;

    private ImageView lockButton;

    /**
     * Views hidden while a side panel is open or the player is full screen, and shown again
     * afterwards. The list is managed through addLockableView, removeLockableView and
     * clearLockableViews.
     */
    private List<View> lockableViews;
    /**
     * Last requested placement. animatePosition sets it, and updateLockState overwrites it with
     * POS_LOCKED or POS_MIDDLE on every full-screen toggle.
     */
    private int position = POS_MIDDLE;

    private Runnable hideLockRunnable = () -> lockButton.setVisibility(View.INVISIBLE);

    static {
        // Phone: the width is the screen minus 208dp and 40dp, and the height is 0.56 of that. For
        // example, a 2340 px wide screen at density 3 gives 2340-624-120 = 1596 px wide and about
        // 894 px high. Tablet: the height is the screen minus 64dp and 74dp, and the width is 1.77
        // times that.
        if (!RefStore.isPad(AppConfig.getApplication())) {
            // 1:0.56 , 16:9
            playerWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(208) - ScreenUtils.dpToPx(40);
            playerHeight = playerWidth * 0.56f;
        } else {
            playerHeight = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(64) - ScreenUtils.dpToPx(74);
            playerWidth = playerHeight * 1.77f;
        }
    }

    // 监听全屏点击事件
    private Observer<ChangVideoSizeEvent> sizeChangeObserver = event -> {
        // Toggles only when the requested state differs from the current one, so repeating the
        // same event has no effect.
        boolean isChangeFullScreen = event.fullScreen;
        Logger2.log(TAG, "isChangeFullScreen = " + isChangeFullScreen);
        if (isChangeFullScreen && !isFullScreen()) {
            toggleFullScreen();
        } else if (!isChangeFullScreen && isFullScreen()) {
            toggleFullScreen();
        }
    };

    // 显示view列表
    private Runnable showViewsRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < lockableViews.size(); i++) {
                lockableViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    };

    // 隐藏view列表
    private Runnable hideViewsRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < lockableViews.size(); i++) {
                lockableViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    };

    // 通知相关view发生变化
    private ValueHolder sizeChangeTask = new ValueHolder() {
        @Override
        public void run() {
            LiveEventBus.get(OnVideoSizeChangeEvent.class)
                    .post(new OnVideoSizeChangeEvent((Integer) getValue()));
        }
    };

    /**
     * Fields must be assigned before the three calls below, which use player, context, lockButton
     * and host. The click listeners and the bus observer are registered here.
     */
    public VideoPlayerHolder(PlayerHost host, CommPlayerView playerView, ImageView lockButton) {
        this.player = playerView;
        this.context = host.getContext();
        this.host = host;
        this.lockableViews = new ArrayList<>();
        this.lockButton = lockButton;
        this.lockState = STATE_UNLOCKED;

        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    }

    /**
     * 显示或隐藏关联的view列表
     */
    private void showViewList(boolean show) {
        Logger2.log(TAG, "showViewList = " + show);
        // Both pending tasks are cancelled first so only the latest request applies. A hide issued
        // within 150 ms of a show stops the delayed show from bringing the views back.
        MainThreadUtils.removeCallbacks(showViewsRunnable);
        MainThreadUtils.removeCallbacks(hideViewsRunnable);

        if (show) {
            MainThreadUtils.postDelayed(showViewsRunnable, 150L);
        } else {
            MainThreadUtils.post(hideViewsRunnable);
        }
    }

    /**
     * 记录view原始位置
     */
    private void saveOriginState() {
        originX = player.getX();
        originY = player.getY();
        originScaleX = player.getScaleX();
        originScaleY = player.getScaleY();
    }

    /**
     * Returns true only for a MediaDetailHost whose controller reports a single episode. In that
     * case the windowed player is centred horizontally instead of being placed after the 208dp
     * left area.
     */
    private boolean isLandscape() {
        boolean singleEpisode = false;
        if (host instanceof MediaDetailHost) {
            VideoPlayerController playerController = ((MediaDetailHost) host).getDetailController();
            if (playerController != null) {
                singleEpisode = playerController.hasSingleEpisode();
            }
        }
        return singleEpisode;
    }

    private void animatePosition(int pos) {

        // Fraction by which the player shrinks beside a side panel, capped at 1 so it never grows.
        // With the phone example above, 2340-1221-60-120 = 939 px available over 1596 px gives
        // about 0.59.
        float playerRatio = getAvailableWidth() / playerWidth;
        if (playerRatio > 1f)
            playerRatio = 1f;

        float fromX = 0;
        float fromY;
        float fromScaleX = originScaleX;
        float fromScaleY = originScaleY;
        float tx;
        float ty;
        float scaleX = 1f;
        float scaleY = originScaleY * playerRatio;

        // The pivot is at the left-middle, so scaling keeps the left edge at dpx_40. ty centres
        // the unscaled height vertically on the screen.
        if (pos == POS_LEFT) {
            Logger2.log(TAG, "LEFT");
            player.setPivotX(0);
            player.setPivotY((player.getHeight() / 2));

            fromX = originX;
            fromY = originY;
            scaleX = originScaleX * playerRatio;

            tx = (int) context.getResources().getDimension(R.dimen.dpx_40);
            ty = ScreenUtils.getScreenHeight() / 2 - player.getHeight() / 2;
        } else if (pos == POS_RIGHT) {
            Logger2.log(TAG, "RIGHT");
            player.setPivotX((player.getWidth()));
            player.setPivotY(player.getHeight() / 2);

            fromX = originX;
            fromY = originY;
            scaleX = originScaleX * playerRatio;

            tx = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(40) - player.getWidth();
            ty = ScreenUtils.getScreenHeight() / 2 - player.getHeight() / 2;
        } else if (pos == POS_MIDDLE) {
            Logger2.log(TAG, "MIDDLE");
            updateLayoutMargin();

            fromX = player.getX();
            fromY = player.getY();
            ty = originY;

            if (isLandscape()) {
                tx = ScreenUtils.getScreenWidth() / 2 - playerWidth / 2;
            } else {
                tx = ScreenUtils.dpToPx(208) + getGap() / 2;
            }

            Logger2.log(TAG, " -------------tx : " + tx);

            fromScaleX = player.getScaleX();
            fromScaleY = player.getScaleY();
            scaleY = 1f;
        } else {
            scaleX = originScaleX * playerRatio;
            fromY = 0;
            tx = 0;
            ty = 0;
        }

        // attr属性
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x", fromX, tx);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y", fromY, ty);
        PropertyValuesHolder scaleXHolder =
                PropertyValuesHolder.ofFloat("scaleX", fromScaleX, scaleX);
        PropertyValuesHolder scaleYHolder =
                PropertyValuesHolder.ofFloat("scaleY", fromScaleY, scaleY);

        // holder包装
        PropertyValuesHolder[] holders = {xHolder, yHolder, scaleXHolder, scaleYHolder};

        // 创建属性动画
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(player, holders);
        anim.setDuration(300);
        anim.start();
        // position is updated as soon as the animation starts, not when it ends.
        position = pos;


        // 通知相关view发生变化
        MainThreadUtils.removeCallbacks(sizeChangeTask);
        sizeChangeTask.setValue(pos);
        MainThreadUtils.postDelayed(sizeChangeTask, pos == POS_MIDDLE ? 120L : 0L);

        // 详情页显示状态栏
        if (host instanceof MediaDetailHost) {
            MediaDetailHost detailHost = (MediaDetailHost) host;
            VideoPlayerController playerController = detailHost.getDetailController();
            if (playerController != null) {
                if (pos == POS_LEFT || pos == POS_RIGHT) {
                    playerController.setStatusVisible(false);
                } else {
                    playerController.setStatusVisible(true);
                }
            }
        }
    }

    /**
     * Horizontal slack beside the windowed player, clamped at 0. On a phone it reduces to 40dp
     * minus 38dp in pixels, e.g. 120-114 = 6 px at density 3, and half of it is added to the 208dp
     * offset.
     */
    private int getGap() {
        float gapWidth = ScreenUtils.getScreenWidth() - playerWidth - ScreenUtils.dpToPx(208) -
                ScreenUtils.dpToPx(38);
        Logger2.log(TAG, "gap : " + gapWidth);

        return gapWidth > 0
                ? (int) gapWidth
                : 0;
    }

    /**
     * Screen width left after 407dp, 20dp and 40dp are set aside. It is used only as the numerator
     * of playerRatio.
     */
    private float getAvailableWidth() {

        return ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(407) - ScreenUtils.dpToPx(20) - ScreenUtils.dpToPx(40);
    }


    /**
     * 显示简介
     */
    public void showIntro(Context context, MediaBean mediaBean) {
        // The origin must be saved before animatePosition, because the right-side animation starts
        // from it. The intro's dismiss callback later returns the player to the middle.
        saveOriginState();

        introView = VideoIntroView.show(host, mediaBean);
        introView.setOnDismissLisntener(this);
        animatePosition(POS_RIGHT);
        player.setControllerVisibility(View.INVISIBLE);
        showViewList(false);
    }

    /**
     * 显示锁屏按钮，延时自动隐藏
     */
    public void showLock() {
        Logger2.log(TAG, "showLock");
        // Each call restarts the 5 second hide timer, so the button stays visible for 5 s after
        // the last call.
        lockButton.setVisibility(View.VISIBLE);
        MainThreadUtils.removeCallbacks(hideLockRunnable);
        MainThreadUtils.postDelayed(hideLockRunnable, HIDE_DELAY_MS);
    }

    /**
     * 显示推荐
     */
    public void showRecommend(Context context, MediaBean mediaBean) {
        saveOriginState();

        recommendView = VideoRecommendView.show(host, mediaBean);
        recommendView.setOnDismissLisntener(this);
        animatePosition(POS_LEFT);
        player.setControllerVisibility(View.INVISIBLE);
        showViewList(false);
    }

    /**
     * 显示设置
     */
    public void showSettings(Context context, MediaBean mediaBean) {
        saveOriginState();

        settingView = VideoSettingView.create(host, mediaBean);
        settingView.setOnDismissLisntener(this);
        animatePosition(POS_LEFT);
        player.setControllerVisibility(View.INVISIBLE);
        showViewList(false);
    }

    /**
     * 解锁
     */
    public void unlock() {
        Logger2.log(TAG, "unlock");
        // Only an actual state change swaps the icon and sends the tracking event. The unlock
        // toast is shown by onClick.
        if (lockState == STATE_LOCKED) {
            lockButton.setImageResource(R.drawable.ic_video_unlock);
            lockState = STATE_UNLOCKED;

            VideoTrackHelper.reportMediaAction(
                    "115.13.2.1.3009", "解锁", "");
        }
    }

    /**
     * 加锁
     */
    public void lock() {
        Logger2.log(TAG, "lock");
        // A state change swaps the icon and reports the action. The lock toast below is shown even
        // when the player was already locked.
        if (lockState == STATE_UNLOCKED) {
            lockState = STATE_LOCKED;
            lockButton.setImageResource(R.drawable.ic_video_lock);

            VideoTrackHelper.reportMediaAction("115.13.2.1.3009", "锁屏", "");
        }
        ToastUtils.showToast(R.string.video_lock);
    }

    public void addLockableView(View view) {
        lockableViews.add(view);
    }

    public void removeLockableView(View view) {
        lockableViews.remove(view);
    }

    public void clearLockableViews() {
        lockableViews.clear();
    }

    /**
     * 全屏时清除边距，否则根据单集状态设置左边距
     */
    public void updateLayoutMargin() {
        // The cast requires the player to sit in a ConstraintLayout. The left margin uses the same
        // formula as the middle tx in animatePosition, so the layout position and the animated x
        // agree.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) player.getLayoutParams();
        if (fullScreen) {
            params.topMargin = 0;
            params.leftMargin = 0;
        } else {
            params.topMargin = ScreenUtils.dpToPx(75);
            if (isLandscape()) {
                params.leftMargin = (int) (ScreenUtils.getScreenWidth() / 2 - playerWidth / 2);
            } else {
                params.leftMargin = ScreenUtils.dpToPx(208) + getGap() / 2;
            }
        }

        player.setLayoutParams(params);
    }

    /**
     * 切换全屏
     */
    public void toggleFullScreen() {

        // 全屏事件,切换相关UI
        ViewGroup.LayoutParams params = player.getPlayerLayoutParams();
        if (params != null) {
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                player.setControllerVisibility(View.VISIBLE);
                player.setRoundCorner(context.getResources().getDimension(R.dimen.dpx_12));
                player.setPlayerSize((int) playerWidth, (int) playerHeight);
                player.setBackgroundColor(
                        player.getContext().getResources().getColor(R.color.transparent));
                // fullScreen must be set before updateLayoutMargin, which reads it to choose the
                // margins.
                fullScreen = false;
                updateLayoutMargin();
                showViewList(true);
                LiveEventBus.get(OnVideoSizeChangeEvent.class)
                        .post(new OnVideoSizeChangeEvent(2));    // 非全屏
            } else {
                player.setControllerVisibility(View.INVISIBLE);
                player.setRoundCorner(0f);
                player.setPlayerSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight());
                player.setBackgroundColor(
                        player.getContext().getResources().getColor(R.color.black));
                fullScreen = true;  // 全屏
                updateLayoutMargin();
                showViewList(false);
                LiveEventBus.get(OnVideoSizeChangeEvent.class)
                        .post(new OnVideoSizeChangeEvent(3)); // 全屏
            }
        }

        // In full screen this shows the lock button and records POS_LOCKED. In windowed mode it
        // hides the button and records POS_MIDDLE without animating.
        updateLockState(fullScreen);
    }

    public int getPosition() {
        return position;
    }

    /**
     * 隐藏锁屏按钮
     */
    public void hideLock() {
        Logger2.log(TAG, "hideLock");
        MainThreadUtils.removeCallbacks(hideLockRunnable);
        lockButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 全屏时显示锁屏按钮，否则隐藏并回到中间
     */
    private void updateLockState(boolean locked) {
        if (locked) {
            showLock();
            position = POS_LOCKED;
        } else {
            hideLock();
            position = POS_MIDDLE;
            onPositionReset();
        }
    }

    private void onPositionReset() {

    }

    public boolean isLocked() {
        return lockState == STATE_LOCKED;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive too quickly after the previous one are ignored.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        // 点击锁屏按钮
        if (v.getId() == R.id.iv_video_lock) {
            if (isLocked()) {
                unlock();
                ToastUtils.showToast(R.string.video_unlock);
            } else {
                lock();
            }
            hideLock();
            CommPlayerView commPlayerView = player;
            if (commPlayerView != null) {
                // Passes the new lockState value (STATE_LOCKED 1 or STATE_UNLOCKED 2) to the
                // player.
                commPlayerView.applyExoSetting(lockState);
            }
        }
    }

    @Override
    public void onRefresh2() {

    }

    @Override
    public void onPrimaryAction() {
        // Applies the windowed size and rounded corners and shows the unlocked icon, matching the
        // initial lockState.
        player.setRoundCorner((int) context.getResources().getDimension(R.dimen.dpx_12));
        player.setPlayerSize((int) playerWidth, (int) playerHeight);
        lockButton.setImageResource(R.drawable.ic_video_unlock);

        // AiFlow hosts start locked, which shows the lock toast at construction.
//        if (host instanceof AiFlowHost) {
//            lock();
//        }
    }

    @Override
    public void onSecondaryAction() {
        // The player's previous-button callback serves as the full-screen toggle. While locked, it
        // only reveals the lock button.
        player.setOnPlayerClickListener(new PlayerClickListener() {
            @Override
            public void onPreviousClick() {
                // 处理锁和全屏切换事件
                if (isLocked()) {
                    showLock();
                    return;
                }
                toggleFullScreen();
            }

            @Override
            public void onNextClick() {

            }

            @Override
            public void onClick(View v) {
            }
        });
        lockButton.setOnClickListener(v -> onClick(v));
        // Observation is tied to the host fragment's lifecycle, so delivery stops when that
        // lifecycle ends.
        LiveEventBus.get(ChangVideoSizeEvent.class)
                .observe(host.getFragment(), sizeChangeObserver);
    }

    @Override
    public void onDismiss() {
        // 回到中间
        animatePosition(POS_MIDDLE);
        // Shared by all three side panels, so the controls and lockable views return together with
        // the player.
        player.setControllerVisibility(View.VISIBLE);
        showViewList(true);
    }

    public boolean handleBack() {

        // Back is consumed in this order: locked, open intro, open settings, open recommend, then
        // full screen. Only otherwise does it return false.
        if (lockState == STATE_LOCKED) {
            // While locked, back is consumed with no action, so no panel closes and full screen
            // cannot be left until unlocked.
            return true;
        } else if (introView != null && introView.isAttachedToWindow()) {
            introView.close();
            return true;
        } else if (settingView != null && settingView.isAttachedToWindow()) {
            settingView.hide();
            return true;
        } else if (recommendView != null && recommendView.isAttachedToWindow()) {
            recommendView.dismiss();
            return true;
        } else if (isFullScreen()) {
            toggleFullScreen();
            return true;
        }

        return false;
    }
}
