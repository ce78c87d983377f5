/*
 * Drives the audio playback controls: a spinning cover image, a title, previous and next buttons,
 * position and duration labels and a time bar, all built on the player control base class it
 * extends. The constructor looks up the child views, installs a custom control dispatcher and
 * builds the rotation animator, so all of these exist before any public setter runs. attachPlayer
 * hands the shared player from PlayerManager to the superclass and subscribes to status changes,
 * which start, resume or pause the cover spin. Detaching from the window unsubscribes and ends the
 * spin. Previous and next taps and play or pause requests are reported to the
 * PlayerControlListener set by the host.
 */
package com.mi.playerlib;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.util.Util;
import com.mi.playerlib.core.StatusChangeListener;
import com.mi.playerlib.interfaces.OrientationListener;
import com.mi.playerlib.interfaces.PlayerClickListener;
import com.mi.playerlib.listener.PlayerControlListener;
import com.xiaomi.businesslib.view.imageView.NetCircleImageView;
import com.xiaomi.businesslib.view.textview.RollTextView;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.Logger2;

import java.util.Formatter;
import java.util.Locale;

public class EXOAudioControlView extends PlayerControlViewExt {
    private static final String TAG = "EXOAudioControlView";

    private ImageView prevButton, nextButton;//上一首下一首按钮
    /**
     * Installed on the superclass in initViews; its play/pause override is what reports onPlay and
     * onPause to playerControlListener.
     */
    private PlayerControlDispatcher controlDispatcher;

    private TextView positionText, durationText;
    private DefaultTimeBar progressBar;

    /**
     * Turns logoImage a full circle every 5000 ms, repeating forever. It is created once in
     * initViews and is paused rather than cancelled, so the spin resumes from its current angle.
     */
    private ObjectAnimator rotateAnimator;
    private EXOAudioView audioView;
    private NetCircleImageView logoImage;
    private RollTextView audioNameText;

    /**
     * May be null; every use checks it first, so taps and play/pause requests before
     * setOnPlayerControlListener reach no one.
     */
    private PlayerControlListener playerControlListener;

    private Context context;

    /**
     * Shared by both buttons and told apart by view id. A button disabled through setNextEnable or
     * setPreviousEnable gets no click, because Android does not perform clicks on disabled views.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.iv_prev) {
            if (playerControlListener != null) {
                playerControlListener.onPrevious();
            }
        } else if (v.getId() == R.id.iv_next) {
            if (playerControlListener != null) {
                playerControlListener.onNext();
            }
        }
    };

    public EXOAudioControlView(Context context) {
        this(context, null);
    }

    public EXOAudioControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The child views are looked up right after super(), so they must already exist by then.
     * initViews must fill the button fields before bindClickListeners uses them.
     */
    public EXOAudioControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        bindClickListeners();
    }

    /**
     * The null check keeps a single animator across repeated calls. This must run after logoImage
     * is found, because ofFloat binds the animation to that target.
     */
    private void initRotateAnimator() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(logoImage, "rotation", 0f, 360f);
            rotateAnimator.setDuration(5000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
    }

    private void bindClickListeners() {
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    private void initViews() {
        progressBar = findViewById(R.id.exo_progress);
        logoImage = findViewById(R.id.iv_audio_logo);
        audioNameText = findViewById(R.id.tv_audio_name);

        prevButton = findViewById(R.id.iv_prev);
        nextButton = findViewById(R.id.iv_next);

        positionText = findViewById(R.id.exo_position);
        durationText = findViewById(R.id.exo_duration);

        controlDispatcher = new PlayerControlDispatcher();
        setControlDispatcher(controlDispatcher);
        initRotateAnimator();
    }

    /**
     * Maps the numeric status from PlayerManager to the spin: 3 starts or resumes it, while 2, 4,
     * 5 and 6 pause it. Any other value leaves the spin as it is, and the type argument is not
     * used.
     */
    private StatusChangeListener playerStatusListener = new StatusChangeListener() {
        @Override
        public void onStatusChanged(int type, int playerInfo) {
            Logger2.log(TAG, "status = " + playerInfo);
            switch (playerInfo) {
                case 2:
                case 4:
                case 5:
                case 6:
                    pauseRotation();
                    break;
                case 3:
                    startRotation();
                    break;
                default:
                    //do nothing
                    break;
            }
        }
    };

    /**
     * Only a started animator is paused, so a status that arrives before any start leaves the
     * animator untouched.
     */
    private void pauseRotation() {
        if (rotateAnimator.isStarted()) {
            rotateAnimator.pause();
        }
    }

    /**
     * A paused spin resumes from its current angle. Otherwise the spin starts from 0 degrees, but
     * only if it is not already running, so repeated status 3 events do not restart the turn.
     */
    private void startRotation() {
        if (rotateAnimator.isPaused()) {
            rotateAnimator.resume();
        } else if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    /**
     * end() moves to the end value (360 degrees, which looks the same as 0) and clears the started
     * and paused state, so the next startRotation begins afresh.
     */
    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
    }


    /**
     * Passes the manager's player on even when it is null, only logging that case, and then
     * registers the status listener. onDetachedFromWindow removes that listener again.
     */
    public void attachPlayer() {
        Logger2.log(TAG, "initPlayerBack");
        SimpleExoPlayer player = PlayerManager.getInstance().getPlayer();
        if (null == player) {
            Logger2.log(TAG, "play == null");
        }
        setPlayer(player);
        PlayerManager.getInstance().addStatusListener(playerStatusListener);
    }

    /**
     * Unsubscribing here stops PlayerManager from holding a listener that refers to this detached
     * view. Ending the spin stops the animation while the view is off screen.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayerManager.getInstance().removeStatusListener(playerStatusListener);
        stopRotation();
    }

    public void setEXOAudioView(EXOAudioView audioView) {
        this.audioView = audioView;
    }


    public void setDisplayMode(int mode) {

    }

    public void setControlsLocked(boolean lock) {

    }

    public void setControllerBg(Drawable drawable) {

    }

    /**
     * Swaps the icon as well as the enabled state, because the separate disabled drawable is what
     * shows the greyed look.
     */
    public void setNextEnable(boolean enable) {
        nextButton.setEnabled(enable);
        nextButton.setImageResource(enable ? R.drawable.ic_audio_next : R.drawable.ic_audio_next_disable);
    }

    public void setOnPlayerClickListener(PlayerClickListener listener) {

    }

    public void setOnOrientationListener(OrientationListener listener) {

    }

    public void setOnPlayerControlListener(PlayerControlListener listener) {
        this.playerControlListener = listener;
    }

    public void setPreviousEnable(boolean enable) {
        prevButton.setEnabled(enable);
        prevButton.setImageResource(enable ? R.drawable.ic_audio_prevous : R.drawable.ic_audio_prevous_disable);
    }

    /**
     * Builds a new StringBuilder and Formatter on each call. Util.getStringForTime turns
     * milliseconds into text, for example 65000 becomes "01:05" and 3725000 becomes "1:02:05".
     */
    public void setProgressDuration(long duration) {
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatterExoMediaProgress = new Formatter(stringBuilder, Locale.getDefault());
        durationText.setText(Util.getStringForTime(stringBuilder, mFormatterExoMediaProgress, duration));
    }

    /**
     * Updates the label and the time bar together, and enables the bar on every update.
     */
    public void setProgressPosition(long pos) {
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatterExoMediaProgress = new Formatter(stringBuilder, Locale.getDefault());
        positionText.setText(Util.getStringForTime(stringBuilder, mFormatterExoMediaProgress, pos));
        progressBar.setPosition(pos);
        progressBar.setEnabled(true);
    }

    /**
     * Switches between two fixed layouts. Backstage hides the title with GONE, which frees its
     * space, and makes the buttons INVISIBLE, which keeps theirs; it uses a 202 dp cover and 15 dp
     * bar margins. The other mode shows all three again with a 156 dp cover and 12 dp margins. The
     * params are changed in place and then set again so the new sizes get laid out.
     */
    public void setUIStyle(boolean isBackstage) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) logoImage.getLayoutParams();
        MarginLayoutParams layoutParams1 = (MarginLayoutParams) progressBar.getLayoutParams();
        if (isBackstage) {
            audioNameText.setVisibility(GONE);
            nextButton.setVisibility(INVISIBLE);
            prevButton.setVisibility(INVISIBLE);
            layoutParams.width = ScreenUtils.dpToPx(202);
            layoutParams.height = ScreenUtils.dpToPx(202);
            layoutParams.bottomMargin = ScreenUtils.dpToPx(8);
            layoutParams.topMargin = ScreenUtils.dpToPx(4);
            layoutParams1.leftMargin = ScreenUtils.dpToPx(15);
            layoutParams1.rightMargin = ScreenUtils.dpToPx(15);
        } else {
            nextButton.setVisibility(VISIBLE);
            prevButton.setVisibility(VISIBLE);
            audioNameText.setVisibility(VISIBLE);
            layoutParams.width = ScreenUtils.dpToPx(156);
            layoutParams.height = ScreenUtils.dpToPx(156);
            layoutParams.bottomMargin = ScreenUtils.dpToPx(0);
            layoutParams.topMargin = ScreenUtils.dpToPx(14);
            layoutParams1.leftMargin = ScreenUtils.dpToPx(12);
            layoutParams1.rightMargin = ScreenUtils.dpToPx(12);
        }
        logoImage.setLayoutParams(layoutParams);
        progressBar.setLayoutParams(layoutParams1);
    }

    public void setVideoLogo(String url) {
        logoImage.setPlaceholder(R.drawable.ic_auduo_default_logo);
        logoImage.setImageUrl(url);
    }

    public void setVideoTitle(String title) {
        audioNameText.setText(title);
    }

    public void setVipType(int vipType) {

    }

    /**
     * Replaces the default dispatcher, so repeat, shuffle, seek and stop go straight to the player
     * and report true.
     */
    private class PlayerControlDispatcher extends DefaultControlDispatcher {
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
        public boolean dispatchStop(Player player, boolean reset) {
            player.stop(reset);
            return true;
        }

        /**
         * If PlayerManager reports status 4, the player is left alone: the manager is reset,
         * onPlay is reported and false is returned, whatever playWhenReady was. Otherwise the flag
         * is applied to the player, and then onPlay or onPause is reported to match it.
         */
        @Override
        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
            String message = "dispatchSetPlayWhenReady " + playWhenReady + " PlaybackState = " + player.getPlaybackState();

            if (PlayerManager.getInstance().getPlayerStatus() == 4) {
                PlayerManager.getInstance().reset();
                if (playerControlListener != null) {
                    playerControlListener.onPlay();
                }
                return false;
            }

            player.setPlayWhenReady(playWhenReady);

            if (playWhenReady) {
                if (playerControlListener != null) {
                    playerControlListener.onPlay();
                }
            } else {
                if (playerControlListener != null) {
                    playerControlListener.onPause();
                }
            }
            return true;
        }
    }


}
