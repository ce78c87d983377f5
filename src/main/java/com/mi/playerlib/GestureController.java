/*
 * Turns touch events on the player surface into drag gestures and a tap toggle. A horizontal drag
 * previews a seek position, a vertical drag on the right half changes music-stream volume, and one
 * on the left half changes window brightness. onTouchEvent feeds a GestureDetector whose
 * GestureHandler picks the gesture type on the first scroll of each touch, then calls the private
 * adjust and preview methods, which report to whichever listeners are set. The volume and
 * brightness baselines and the previewed seek live in fields: onTouchStart clears the baselines
 * and applies the pending seek, so it must run at the start of every touch. Setting gestureMode to
 * the locked value turns off drags and double taps.
 */
package com.mi.playerlib;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.Util;
import com.mi.playerlib.callbacks.DimensionListener;
import com.mi.playerlib.callbacks.PlayerLifecycle;
import com.mi.playerlib.callbacks.ProgressListener;
import com.mi.playerlib.callbacks.TouchListener;
import com.mi.playerlib.callbacks.VideoInfoListener;
import com.mi.playerlib.callbacks.VisibilityListener;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.MainThreadUtils;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class GestureController implements PlayerLifecycle, TouchListener {
    private static final String TAG= "GestureModule";
    /**
     * Reused by ExoPlayer's Util.getStringForTime on every horizontal scroll event to build the
     * position and duration text; onDestroy nulls it.
     */
    private  @Nullable StringBuilder timeBuilder;
    private  @Nullable Formatter timeFormatter;
    private  AudioManager audioManager;
    /**
     * Window brightness captured at the start of the current vertical drag, or -1 when not yet
     * captured; adjustBrightness sets it lazily and resetSeek clears it.
     */
    private float originalBrightness = -1;
    /**
     * Stays -1 until the first volume event of a drag reads the stream volume.
     */
    private int baseVolume = -1;//手机原音量
    private int maxVolume;//音量最大值
    /**
     * Read once at construction and used as the divisor for horizontal seek distance, even though
     * that distance runs across the width.
     */
    private int screenHeight;
    private final int modeLocked=1;
    private final int modeNormal=2;
    /**
     * Compared with modeLocked in the handler and with the literal 1 in resetSeek, so any value
     * other than 1 acts as normal mode.
     */
    public int gestureMode = modeNormal;
    private final Activity activity;
    /**
     * Seek target in ms from the latest horizontal drag, or -1 when there is none; resetSeek
     * applies it and clears it.
     */
    private long pendingSeek=-1L;

    private DimensionListener brightnessListener;
    private VideoInfoListener seekListener;
    private ProgressListener volumeListener;
    private VisibilityListener tapListener;

    private  @Nullable  GestureHandler gestureHandler;
    private @NonNull final GestureDetector gestureDetector;
    private @Nullable PlaybackProgress progressProvider;
    /**
     * Gives duration and position to the seek preview, and performs the seek itself when no
     * seekListener is set.
     */
    public interface PlaybackProgress{
        long getDuration();
        long getPosition();
        void seekTo(long value);
    }

    /**
     * The maximum volume and screen height are read once here, so later display or stream changes
     * are not seen. The handler is created before the detector because the detector takes it as
     * its listener.
     */
    public GestureController(@NonNull Activity activity){
        this.activity=activity;
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音量
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;//获取屏幕高度
        gestureHandler=new GestureHandler(this);
        gestureDetector=new GestureDetector(activity, gestureHandler);
    }

    public void setBrightnessListener(DimensionListener brightnessListener) {
        this.brightnessListener = brightnessListener;
    }

    public void setTapListener(VisibilityListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setProgressProvider(PlaybackProgress progressProvider) {
        this.progressProvider = progressProvider;
    }

    public void setSeekListener(VideoInfoListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setVolumeListener(ProgressListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    @Override
    public void attach(SimpleExoPlayer info) {

    }

    @Override
    public void onTouchStart(){
        resetSeek();
    }

    /**
     * Clears the volume and brightness baselines so the next drag measures from the current
     * values. It then delivers any pending seek, to seekListener.onTrialLimitReached when that is
     * set or else to progressProvider.seekTo. In locked mode it returns first, so the baselines
     * and a pending seek survive.
     */
    private void resetSeek() {
        if(gestureMode==1){
            return;
        }
        baseVolume = - 1;
        originalBrightness = -1f;
        if (pendingSeek >= 0) {
            if (seekListener != null) {
                seekListener.onTrialLimitReached(pendingSeek);
                pendingSeek = -1L;
            } else {
                if (progressProvider != null) {
                    progressProvider.seekTo(pendingSeek);
                }
                pendingSeek = -1L;
            }
        }
    }

    /**
     * percent is the vertical drag as a fraction of screen height, added to the brightness
     * captured at drag start. A negative window value means no override, so the drag then starts
     * from 0.5. Example: start 0.5, drag up half the screen, 0.5 + 0.5 = 1.0. Larger results clamp
     * to 1.0 and smaller ones to 0.01. The listener gets 100 and the result scaled to 0–100.
     */
    private synchronized void adjustBrightness(float percent) {
        if (originalBrightness < 0) {
            originalBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (originalBrightness <= 0.00f) {
                originalBrightness = 0.50f;
            } else if (originalBrightness < 0.01f) {
                originalBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = originalBrightness + percent;
        if (attributes.screenBrightness > 1.0f) {
            attributes.screenBrightness = 1.0f;
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        activity.getWindow().setAttributes(attributes);
        if(brightnessListener!=null){
            brightnessListener.onSizeChanged2(100,(int) (attributes.screenBrightness * 100));
        }
    }

    /**
     * Stores the target as pendingSeek so it takes effect at the next touch start; the formatted
     * times reach the screen only through seekListener.
     */
    private void showSeekProgress(long targetPosition, long duration, String current, String total) {
        pendingSeek = targetPosition;
        if (seekListener != null) {
            seekListener.onMediaInfo(targetPosition, duration, current, total);
        } else {
            SpannableString spannableString = new SpannableString(current + "/" + total);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(activity,R.color.black_alpha_50));
            spannableString.setSpan(foregroundColorSpan, 0, current.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Works relative to the volume read on the first event of the drag. Example: max 15, base 7,
     * percent 0.3 gives 7 + (int) 4.5 = 11. The result is clamped to 0..max and set with flags 0,
     * so no system volume UI is shown.
     */
    private void adjustVolume(float percent) {
        if (baseVolume == -1){
            baseVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (baseVolume < 0) {
                baseVolume = 0;
            }
        }
        int targetVolume = baseVolume + (int) (percent * maxVolume);
        if (targetVolume > maxVolume) {
            targetVolume = maxVolume;
        } else if (targetVolume < 0) {
            targetVolume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        ProgressListener progressListener = volumeListener;
        if (progressListener != null) {
            progressListener.onProgressChanged(maxVolume,targetVolume);
        }
    }

    /**
     * 为了防止内存泄露,手动置空
     */
    @Override
    public void onDestroy() {
        // Drops a queued delayed tap so it cannot fire after destroy.
        if (null != gestureHandler) {
            MainThreadUtils.removeCallbacks(gestureHandler.delayedTapRunnable);
        }
        if (null != audioManager) {
            audioManager = null;
        }
        if (null != timeBuilder) {
            timeBuilder = null;
        }
        if (null != timeFormatter) {
            timeFormatter.close();
        }
        timeFormatter = null;
        // 置空监听，防止内存泄露
        if (null != brightnessListener) {
            brightnessListener = null;
        }
        if (null != seekListener) {
            seekListener = null;
        }
        if (null != volumeListener) {
            volumeListener = null;
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // All gesture detection goes through here; the detector's return value is discarded.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
    }
    /**
     * Keeps per-touch state. rightHalf and horizontalSeek are fixed by the first onScroll after
     * onDown sets scrollStarted, and stay until the next onDown that is not a rapid tap.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private boolean rightHalf;
        private boolean scrollStarted;
        private boolean horizontalSeek;
        private WeakReference<GestureController> outerRef;
        /**
         * Shows the controls 300 ms after a single tap, unless a quick second tap or a scroll
         * removes it first.
         */
        private Runnable delayedTapRunnable = new Runnable() {
            @Override
            public void run() {
                if (tapListener != null) {
                    tapListener.onShow();
                }
            }
        };

        private GestureHandler(GestureController surfacePlayerView) {
            outerRef = new WeakReference<>(surfacePlayerView);
        }

        public long lastTapTime;

        /**
         * Compares against the last tap that was not rapid, because the timestamp is updated only
         * on the false path. Example: taps at 0, 300 and 450 ms are all measured from 0, so the
         * second and third both count as rapid.
         */
        public boolean isRapidTap() {
            //如果速度比较快，就把它认为双击事件吧
            if (System.currentTimeMillis() - lastTapTime < 500) {
                return true;
            }
            lastTapTime = System.currentTimeMillis();
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A second tap within 500 ms cancels the pending show and hides the controls, except
            // in locked mode.
            if (isRapidTap()) {
                if (gestureMode == modeLocked){
                    return false;
                }
                MainThreadUtils.removeCallbacks(delayedTapRunnable);
                if (tapListener != null) {
                    tapListener.onHide();
                }
                return false;
            } else {
                MainThreadUtils.postDelayed(delayedTapRunnable, 300L);
            }
            scrollStarted = true;
            return super.onDown(e);
        }

        //传入两个MotionEvent，和这两个Event的X轴与Y轴的距离
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (gestureMode == modeLocked){
                return false;
            }
            MainThreadUtils.removeCallbacks(delayedTapRunnable);
            if (outerRef == null || outerRef.get() == null) {
                return false;
            }
            //计算一下手指落在屏幕的哪一半区域上
            float startX = e1.getX();
            float startY = e1.getY();
            float currentY = e2.getY();
            float currentX = e2.getX();
            float verticalDistance = startY - currentY;//滑动的Y轴距离
            float horizontalDistance = startX - currentX;//滑动的X轴距离
            if (scrollStarted) {
                // The direction comes from this event's step deltas, with ties going to
                // horizontal; the side comes from where the finger first went down, split at half
                // the screen width.
                horizontalSeek = (Math.abs(distanceX) >= Math.abs(distanceY));
                rightHalf = startX > activity.getResources().getDisplayMetrics().widthPixels * 0.50f;
                scrollStarted = false;
            }
            if (horizontalSeek) {
                // horizontalDistance is start minus current, so negating it makes a rightward drag
                // positive, which seeks forward.
                float offset = -horizontalDistance;
                long currentPosition = progressProvider != null ? progressProvider.getPosition() : 0;
                long totalDuration= progressProvider != null ? progressProvider.getDuration() : 0;
                // The drag is scaled by duration over screen height and then by 0.1. Example: a
                // 600000 ms video, 1080 px height and a 540 px drag right give 540*600000/1080 =
                // 300000, times 0.1 = 30000 ms forward. The result is then clamped to 0..duration.
                long targetPosition = (int) (currentPosition + (long) ((long) (offset * totalDuration / screenHeight) * 0.10));
                if (targetPosition > totalDuration) {
                    targetPosition = totalDuration;
                } else if (targetPosition <= 0) {
                    targetPosition = 0;
                }
                showSeekProgress(targetPosition, totalDuration, Util.getStringForTime(timeBuilder, timeFormatter, targetPosition), Util.getStringForTime(timeBuilder, timeFormatter, totalDuration));
            } else {
                // An upward drag gives a positive percent. The distance is the total from the down
                // point and the baseline is fixed for the drag, so each event sets an absolute
                // change rather than adding to the last one.
                float percent = verticalDistance / ScreenUtils.getScreenHeight();
                if (rightHalf) {
                    adjustVolume(percent);
                } else {
                    adjustBrightness(percent);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }
}
