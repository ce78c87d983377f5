/*
 * Counts playback time in 3-second steps using a Handler that reposts the same tick task while
 * scheduled is true. Each tick adds the step to a static total and, while inBackground is set,
 * also to a separate static background total. Both totals therefore outlive any one instance until
 * the static reset methods clear them. start and stop only act on a change of state, so a second
 * start cannot post a second chain of ticks, and onCleared calls stop to end the chain.
 */
package com.xiaomi.children.video.model;

import android.os.Handler;

import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.thread.Logger2;

public class AudioStatisticsModel extends BaseViewModel {
    private static final String TAG = "AudioStatisticsModel";

    private Handler handler;

    private final int interval = 3000;

    /**
     * Static, so the totals keep adding up across instances and are cleared only by the reset
     * methods.
     */
    private static long playTime;
    private static long playBackgroundTime;

    private boolean inBackground;
    boolean scheduled;

    private Runnable tickTask;

    public AudioStatisticsModel() {
        // A Handler built with no Looper uses the constructing thread's looper, so ticks run on
        // that thread.
        handler = new Handler();

        tickTask = () -> {
            playTime += interval;
            logDuration("PlayTime", playTime);
            // Background time is a subset of play time: it grows only on ticks that happen while
            // inBackground is true.
            if (inBackground) {
                playBackgroundTime += interval;
                logDuration("PlayBackGroundTime", playBackgroundTime);
            }
            // Rescheduling goes through scheduleTick, which reposts only while scheduled is still
            // true, so the chain ends after stop.
            scheduleTick();
        };
    }

    public static void resetPlayBackgroundTime() {
        playBackgroundTime = 0;
    }

    public static void resetPlayTime() {
        playTime = 0;
    }

    public static long getPlayBackgroundTime() {
        Logger2.log(TAG, "getPlayBackGroundTime " + playBackgroundTime);
        return playBackgroundTime;
    }

    public static long getPlayTime() {
        Logger2.log(TAG, "getPlayTime " + playTime);
        return playTime;
    }

    private static void logDuration(String tag, long duration) {
        // Only the debug-mode log uses the split values; outside debug mode nothing is computed.
        if (!AppConfig.isDebugMode()) {
            return;
        }

        long MS = duration % 1000;
        int SECOND = (int) (duration % 60000 / 1000);
        int MINUTE = (int) (duration % (60 * 60 * 1000) / (60 * 1000));
        // Example: 3725000 ms gives hour 1, minute 2, second 5; the hour value wraps every 24
        // hours.
        int HOUR = (int) (duration % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        long DAY = duration / (24 * 60 * 60 * 1000);

        StringBuilder sb = new StringBuilder();
        sb.append(tag).append(" : ")
                .append("hour = ").append(HOUR).append(" ")
                .append("minute = ").append(MINUTE).append(" ")
                .append("second = ").append(SECOND);

        Logger2.log(TAG, sb.toString());
    }

    private void scheduleTick() {
        Logger2.log(TAG, "schedule " + scheduled);
        if (scheduled) {
            handler.postDelayed(tickTask, interval);
        }
    }

    private void unscheduleTick() {
        Logger2.log(TAG, "unSchedule " + scheduled);
        // Removing the pending post stops the chain even if a tick is already queued.
        handler.removeCallbacks(tickTask);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public void start() {
        // This guard keeps a second start from posting a second chain that would double the count.
        if (scheduled) {
            return;
        }
        scheduled = true;
        scheduleTick();
    }

    public void stop() {
        if (!scheduled) {
            return;
        }
        scheduled = false;
        unscheduleTick();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stopping here means no tick runs after the ViewModel is cleared; the static totals stay
        // as they are.
        stop();
    }
}
