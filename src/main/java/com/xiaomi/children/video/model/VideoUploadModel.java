/*
 * While uploading, a Handler chain fires every reportInterval ms: it adds that interval to
 * playedTime, checks two parental limits, and reports the interval to the server. addViewTime
 * seeds playedTime once with earlier viewing time, loads the limits, and computes the first lock
 * thresholds. Limits stay 0 (no locks) until loadPlayLimit runs. When playedTime reaches a
 * threshold, checkLockTime sets a static timeout flag, moves the threshold one limit further, and
 * posts player events. applyTimeOut later sets or clears the flag that matches the last lock type.
 * Uploading and seeding do nothing without a logged-in account.
 */
package com.xiaomi.children.video.model;

import android.os.Handler;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.beans.ParentCenterInfo;
import com.xiaomi.businesslib.beans.PlayLimitInfo;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.children.guardian.ParentCenterManager;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.video.MediaApi;
import com.xiaomi.children.video.event.ChangVideoSizeEvent;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.Logger2;

import io.reactivex.schedulers.Schedulers;

/**
 * 后台上报浏览数据，并检测已浏览时间是否已经超过允许观看的时间
 */
public class VideoUploadModel extends BaseViewModel {
    private final static String TAG = "VideoUploadModel";

    /**
     * Values of lockType: MAX comes from the daily limit, MIN from the per-episode gap.
     */
    public final static int TYPE_MAX_TIME = 1; // maxTime
    public final static int TYPE_MIN_TIME = 2; // gapTime

    private Handler handler = new Handler();
    /**
     * Static, so the flags are shared by all instances and readable through isTimeOut without one.
     */
    private static boolean maxTimeOut;
    private static boolean minTimeOut;

    long maxTimeLimit = 0;
    long episodeTimeGapLimit = 0;
    /**
     * Default of 5 s, replaced in the constructor by a non-zero server setting.
     */
    long reportInterval = 5000;
    long playedTime = 0;
    /**
     * Thresholds on playedTime, in ms, at which the next lock fires; set by addViewTime and
     * advanced by checkLockTime.
     */
    long nextMaxLockTime = 0;
    long nextMinLockTime = 0;

    boolean uploading;
    boolean playLimitLoaded;

    int lockType;

    private Runnable reportTask = () -> {
        // Checks limits before reporting, so a lock and its report belong to the same step.
        playedTime += reportInterval;
        checkLockTime();
        reportViewTime();
        scheduleReport();
    };


    public VideoUploadModel() {
        SettingBean bean = SettingManager.getInstance().getSetting();
        if (bean != null && bean.commonSettings != null) {
            Logger2.info(TAG, "reportViewTimeInterval = " + bean.commonSettings.reportViewTimeInterval);
            long interval = bean.commonSettings.reportViewTimeInterval;
            if (interval != 0) {
                // The setting is in seconds: 10 becomes 10,000 ms; 0 keeps the 5,000 ms default.
                reportInterval = interval * 1000;
            }
        }
    }

    public static boolean isTimeOut() {
        return minTimeOut || maxTimeOut;
    }

    private void logTime(String lockName, long lockTime) {
        if (!AppConfig.isDebugMode()) {
            return;
        }
        long day = lockTime / (1000 * 60 * 60 * 24);
        int hour = (int) (lockTime % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        int min = (int) (lockTime % (60 * 60 * 1000) / (60 * 1000));
        int second = (int) (lockTime % (60 * 1000) / 1000);
        long msecond = lockTime % 1000;
        Logger2.info(TAG, lockName + " : hour = " + hour + " minute = " + min + " second = " + second);
    }

    private void scheduleReport() {
        Logger2.info(TAG, "schedule " + uploading);
        if (uploading) {
            handler.postDelayed(reportTask, reportInterval);
        }
    }

    public static void setMaxTimeOut(boolean timeout) {
        Logger2.info(TAG, "setMaxTimeOut = " + timeout);
        maxTimeOut = timeout;
    }

    public static void setMinTimeOut(boolean timeout) {
        Logger2.info(TAG, "setMinTimeOut = " + timeout);
        minTimeOut = timeout;
    }

    private void checkLockTime() {
        logTime("video_played_time", playedTime);
        // A zero gap disables this lock. Once reached, the next one is a full gap later: gap
        // 600,000 and played 600,000 give a next threshold of 1,200,000.
        if (episodeTimeGapLimit != 0 && playedTime >= nextMinLockTime) {
            nextMinLockTime = playedTime + episodeTimeGapLimit;
            lockType = TYPE_MIN_TIME;
            setMinTimeOut(true);
            postLockEvents();
            Logger2.info(TAG, "showLock gapTime ");
            logTime("video_min_time_gap", nextMinLockTime);
        }
        // Checked after the gap lock, so if both fire in one step the max lock wins: lockType ends
        // as MAX and the gap timeout is cleared.
        if (maxTimeLimit != 0 && playedTime >= nextMaxLockTime) {
            nextMaxLockTime = playedTime + maxTimeLimit;
            lockType = TYPE_MAX_TIME;
            setMaxTimeOut(true);
            setMinTimeOut(false);
            postLockEvents();
            Logger2.info(TAG, "showLock maxTime");
            logTime("video_max_time_gap", nextMaxLockTime);
        }
    }

    private void unscheduleReport() {
        Logger2.info(TAG, "unSchedule " + uploading);
        handler.removeCallbacks(reportTask);
    }

    private void reportViewTime() {
        // Sends only this step's interval, not the total. Failures are ignored, so that time is
        // never reported again.
        RetrofitManager.getInstance()
                .createService(MediaApi.class)
                .updateTime(reportInterval)
                .subscribeOn(Schedulers.from(MainThreadUtils.getBackgroundThread()))
                .observeOn(Schedulers.from(MainThreadUtils.getMainThread()))
                .subscribe(r -> r.success(), r -> {
                    /* ignore failed */
                });
    }

    public long getRemainingTime() {
        // Goes negative once the limit is passed, and equals -playedTime when no daily limit is
        // loaded.
        return maxTimeLimit - playedTime;
    }

    public int getLockType() {
        return lockType;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void postLockEvents() {
        LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
        LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(7));
    }

    public void loadPlayLimit() {
        ParentCenterInfo parentCenterInfo = ParentCenterManager.getInstance().getParentCenterInfo();
        // Without parent-center info, both limits keep their old values (0 at first), which
        // disables both checks.
        if (parentCenterInfo != null && parentCenterInfo.playLimit != null) {
            PlayLimitInfo playLimitInfo = parentCenterInfo.playLimit;
            maxTimeLimit = playLimitInfo.dayTimeLimit;
            episodeTimeGapLimit = playLimitInfo.episodeTimeLimit;
            Logger2.info(TAG, " setPlayLimitInfo = lock_max_time " + maxTimeLimit + " lock_time_gap = " + episodeTimeGapLimit);
            logTime("lock_max_time", maxTimeLimit);
            logTime("lock_min_time", episodeTimeGapLimit);
        }
    }

    public void applyTimeOut(boolean timeOut) {
        // Any other lockType, including 0 before any lock, changes nothing.
        if (lockType == TYPE_MIN_TIME) {
            setMinTimeOut(timeOut);
        } else if (lockType == TYPE_MAX_TIME) {
            setMaxTimeOut(timeOut);
        }
    }

    public void addViewTime(long viewTime) {
        if (!Account.INSTANCE.isLogin()) {
            return;
        }
        // Only the first call on a logged-in account has any effect; later calls are ignored
        // whatever viewTime they pass.
        if (playLimitLoaded) {
            return;
        }
        playLimitLoaded = true;
        loadPlayLimit();
        playedTime += viewTime;
        Logger2.info(TAG, " viewTime = " + viewTime + " video_played_time = " + playedTime);
        logTime("video_played_time", playedTime);
        if (maxTimeLimit != 0 && playedTime >= maxTimeLimit) {
            // Rounds up to the next multiple of the limit: limit 3,600,000 and played 4,000,000
            // give 4,000,000 + 3,200,000 = 7,200,000.
            nextMaxLockTime = playedTime + (maxTimeLimit - playedTime % maxTimeLimit);
            logTime("video_max_time_gap", nextMaxLockTime);
            lockType = TYPE_MAX_TIME;
            setMaxTimeOut(true);
        } else {
            // Below the limit, the first lock fires when playedTime reaches the limit itself.
            nextMaxLockTime = maxTimeLimit;
        }

        if (episodeTimeGapLimit != 0 && playedTime >= episodeTimeGapLimit) {
            // Same rounding for the episode gap, but here no timeout flag or lock type is set;
            // only the threshold moves.
            nextMinLockTime = playedTime + (episodeTimeGapLimit - playedTime % episodeTimeGapLimit);
            logTime("video_min_time_gap", nextMinLockTime);
        } else {
            nextMinLockTime = episodeTimeGapLimit;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // stopUpload returns early when logged out, so the flag and any pending task are also
        // cleared directly here.
        stopUpload();
        uploading = false;
        unscheduleReport();
    }

    public void startUpload() {
        if (!Account.INSTANCE.isLogin()) {
            return;
        }

        // Blocks a second posted chain, which would add each interval twice.
        if (uploading) {
            // already started
            return;
        }
        Logger2.info(TAG, "startUpload " + uploading);
        uploading = true;
        scheduleReport();
    }

    public void stopUpload() {
        if (!Account.INSTANCE.isLogin()) {
            return;
        }
        if (!uploading) {
            // already stopped
            return;
        }
        Logger2.info(TAG, "stopUpload " + uploading);
        // Removes the pending task first, so no further tick adds time or reports.
        unscheduleReport();
        uploading = false;
    }
}
