/*
 * Counts play time in fixed 3-second steps while an instance is running, by re-posting a tick task
 * to a Handler after each step. start() and stop() use the running flag to ignore repeated calls.
 * The playTime and enabled fields are static, so every instance shares one counter, which only
 * resetPlayTime() sets back to zero.
 */
package com.xiaomi.children.video.model;

import android.os.Handler;

import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.library.thread.Logger2;

public class PlayTimeStatistics {
    private static final String TAG = "VideoStatisticsModel";

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * instance, and every tick runs on that thread.
     */
    private Handler handler = new Handler();

    private static long playTime;

    private static boolean enabled;

    private final int interval = 3000;

    boolean running;

    public static void resetPlayTime() {
        playTime = 0;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static long getPlayTime() {
        Logger2.info(TAG, "getPlayTime " + playTime);
        return playTime;
    }

    private static void logPlayTime(String lockName, long lockTime) {
        if (!AppConfig.isDebugMode()) {
            return;
        }
        long day = lockTime / (1000 * 60 * 60 * 24);
        // Each unit is taken modulo the next larger unit, so 3,723,000 ms logs hour = 1, minute =
        // 2, second = 3.
        int hour = (int) (lockTime % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        int min = (int) (lockTime % (60 * 60 * 1000) / (60 * 1000));
        int second = (int) (lockTime % (60 * 1000) / 1000);
        long msecond = lockTime % 1000;
        Logger2.info(TAG, lockName + " : hour = " + hour + " minute = " + min + " second = " + second);
    }

    private Runnable tickTask = () -> {
        // Adds the whole interval, not the measured elapsed time, so a partial step is dropped:
        // starting at 0 and stopping at 7000 ms leaves 6000.
        playTime += interval;
        logPlayTime("PlayTime", playTime);
        scheduleTick();
    };

    private void scheduleTick() {
        Logger2.info(TAG, "schedule " + running);
        // Re-posts only while running, so the tick chain ends once stop() clears the flag.
        if (running) {
            handler.postDelayed(tickTask, interval);
        }
    }

    public static void setEnabled(boolean enabled) {
        PlayTimeStatistics.enabled = enabled;
    }

    private void cancelTick() {
        Logger2.info(TAG, "unSchedule " + running);
        handler.removeCallbacks(tickTask);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        scheduleTick();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        cancelTick();
    }
}
