/*
 * Runs a sleep timer for audio that ends after a set number of episodes or a set span of playing
 * time, and announces the end by posting an AudioTimeEvent with status END on LiveEventBus.
 * startTimer dispatches on the type. Episode types reset a static counter that addEpisode
 * advances, and time types reset a static elapsed value that a Handler tick advances by 3 seconds
 * while running is true. pause and resume affect only time types. Once timeType is TYPE_OFF,
 * addEpisode, pause, resume and stopTimer all return at once.
 */
package com.xiaomi.children.video.model;

import android.os.Handler;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.video.event.AudioTimeEvent;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.thread.Logger2;

public class AudioTimeModel extends BaseViewModel {
    private static final String TAG = "AudioTimeModel";


    /**
     * The episode types' values equal the number of episodes counted before the timer ends.
     */
    public static final int TYPE_OFF = 0;
    public static final int TYPE_ONE_EPISODE = 1;
    public static final int TYPE_THREE_EPISODES = 3;
    public static final int TYPE_60_MIN = 4;
    public static final int TYPE_30_MIN = 5;
    public static final int TYPE_15_MIN = 6;

    private Handler handler;

    private final long interval = 3000;
    /**
     * Limits in milliseconds: at 3000 per tick, 60 minutes takes 1200 ticks, 30 minutes 600, and
     * 15 minutes 300.
     */
    private final long hourLimit = 3600000;
    private final long halfHourLimit = 1800000;
    private final long quarterHourLimit = 900000;

    /**
     * Static and public, so every instance and outside code see the same active type.
     */
    public static int timeType;

    boolean running;
    /**
     * -1 until the first startTime sets it to 0.
     */
    private static long elapsed = -1;
    private static int episodeCount;

    private Runnable tickTask;

    public static int getTimeType() {
        return timeType;
    }

    private boolean isClosed() {
        boolean result = (timeType == TYPE_OFF);
        Logger2.log(TAG, "isClose : " + result);
        return result;
    }

    private void sendFinishEvent() {
        AudioTimeEvent finishEvent = new AudioTimeEvent();
        finishEvent.timeType = timeType;
        finishEvent.status = AudioTimeEvent.END;
        LiveEventBus.get(AudioTimeEvent.class).post(finishEvent);
    }

    public AudioTimeModel() {
        handler = new Handler();
        tickTask = () -> {
            elapsed += interval;
            // The limit is checked after the step is added, so a 15-minute timer ends on the tick
            // where elapsed reaches 900000; in every other case the task reschedules itself.
            if (timeType == TYPE_60_MIN && elapsed >= hourLimit) {
                sendFinishEvent();
                stopTime();
            } else if (timeType == TYPE_30_MIN && elapsed >= halfHourLimit) {
                sendFinishEvent();
                stopTime();
            } else if (timeType == TYPE_15_MIN && elapsed >= quarterHourLimit) {
                sendFinishEvent();
                stopTime();
            } else {
                scheduleTick();
            }
        };
    }

    private void scheduleTick() {
        Logger2.log(TAG, "schedule " + running);
        if (running) {
            handler.postDelayed(tickTask, interval);
        }
    }

    private void startEpisodes(int timeType) {
        Logger2.log(TAG, "startEpisodes " + timeType);
        // Cancels any running countdown before switching, so an episode timer is not left with a
        // pending tick.
        running = false;
        unscheduleTick();
        AudioTimeModel.episodeCount = 0;
        AudioTimeModel.timeType = timeType;
    }

    private void startTime(int timeType) {
        Logger2.log(TAG, "startTime");
        running = false;
        unscheduleTick();
        // Restarting from 0 means choosing a time type again starts the full span over.
        AudioTimeModel.elapsed = 0;
        AudioTimeModel.timeType = timeType;
        // only count time while the player is in status 3
        if (PlayerManager.getInstance().getPlayerStatus() == 3) {
            running = true;
            scheduleTick();
        }
    }

    private void resetTimeType() {
        timeType = TYPE_OFF;
    }

    private void stopTime() {
        Logger2.log(TAG, "stopTime");
        running = false;
        timeType = TYPE_OFF;
        unscheduleTick();
    }

    private void unscheduleTick() {
        Logger2.log(TAG, "unSchedule " + running);
        handler.removeCallbacks(tickTask);
    }

    public void addEpisode() {
        if (isClosed()) {
            return;
        }
        AudioTimeModel.episodeCount++;
        Logger2.log(TAG, "addEpisodes " + episodeCount);
        // Example: with TYPE_THREE_EPISODES, the third call sends END and sets TYPE_OFF, so a
        // fourth call returns at isClosed.
        if (timeType == TYPE_ONE_EPISODE && episodeCount == 1) {
            sendFinishEvent();
            resetTimeType();
        } else if (timeType == TYPE_THREE_EPISODES && episodeCount == 3) {
            sendFinishEvent();
            resetTimeType();
        }
    }

    public void pause() {
        Logger2.log(TAG, "pause : " + running);
        if (isClosed()) {
            return;
        }
        // Only time types have a tick to stop; episode timers keep counting through addEpisode.
        if (running && (timeType == TYPE_60_MIN || timeType == TYPE_30_MIN || timeType == TYPE_15_MIN)) {
            running = false;
            unscheduleTick();
        }

    }

    public void resume() {
        Logger2.log(TAG, "resume : " + running);
        if (isClosed()) {
            return;
        }
        // The running check keeps a repeated resume from posting a second tick chain.
        if (!running && (timeType == TYPE_60_MIN || timeType == TYPE_30_MIN || timeType == TYPE_15_MIN)) {
            running = true;
            scheduleTick();
        }
    }

    public void startTimer(int type) {
        // Any unknown type falls through to default and leaves the current timer unchanged.
        switch (type) {
            case TYPE_OFF:
                stopTimer();
                break;
            case TYPE_ONE_EPISODE:
            case TYPE_THREE_EPISODES:
                startEpisodes(type);
                break;
            case TYPE_60_MIN:
            case TYPE_30_MIN:
            case TYPE_15_MIN:
                startTime(type);
                break;
            default:
                break;
        }
    }

    public void stopTimer() {
        if (isClosed()) {
            return;
        }
        // Episode types have no tick, so only timeType is cleared; every other value goes through
        // stopTime, which also cancels the tick.
        switch (timeType) {
            case TYPE_ONE_EPISODE:
            case TYPE_THREE_EPISODES:
                resetTimeType();
                break;
            case TYPE_60_MIN:
            case TYPE_30_MIN:
            case TYPE_15_MIN:
                stopTime();
                break;
            default:
                stopTime();
                break;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes only the pending tick; the static timeType and counters keep their values.
        if (handler != null) {
            handler.removeCallbacks(tickTask);
        }
    }
}
