/*
 * Runnable base for one download attempt on the dispatcher's executor. runTask builds a
 * DownloadState snapshot from the task, parses the URL and holds a partial wake lock. It then
 * reports RUNNING, delegates the transfer to doDownload, and reports SUCCESS when that returns. A
 * StopRequestException becomes PAUSED for a user pause and FAILED otherwise, and any other
 * throwable becomes FAILED with UNKNOWN_ERROR. The wake lock, once obtained, is released in
 * finally.
 */
package com.calrovo.common.filetransfer.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import com.calrovo.common.filetransfer.core.DownloadInfo;
import com.calrovo.common.filetransfer.core.StopRequestException;
import com.calrovo.common.filetransfer.core.TaskStatus;
import com.calrovo.common.filetransfer.core.TransferConfig;
import com.xiaomi.library.thread.Logger2;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class DownloadTask implements Runnable {

    private static final String TAG = "FileTransfer";
    protected DownloadInfo task;
    protected AbstractDownloadDispatcher dispatcher;
    protected Context context;
    /**
     * HTTP 307 temporary redirect, which has no constant in HttpURLConnection.
     */
    protected static final int HTTP_TEMPORARY_REDIRECT = 307;

    public DownloadTask(Context context, DownloadInfo task,
                        AbstractDownloadDispatcher dispatcher) {
        this.task = task;
        this.context = context;
        this.dispatcher = dispatcher;
    };

    @Override
    public void run() {
        try {
            // runTask turns its own failures into status updates, so this catch only logs what
            // escapes those handlers, such as exceptions thrown from the status callbacks.
            runTask();
        } catch (Exception e) {
            //暂时捕获所有异常
            Logger2.debug(TAG, e.toString());
        }
    }

    public void runTask() {
        DownloadState state = new DownloadState(task);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        try {
            try {
                // A malformed URL fails before the wake lock is taken or RUNNING is reported, so
                // the task goes straight to FAILED with BAD_REQUEST.
                state.url = new URL(state.originalUrl);
            } catch (MalformedURLException e) {
                throw new StopRequestException(TransferConfig.ErrorCodes.BAD_REQUEST, e);
            }

            try {
                // A failure to create or acquire the wake lock is only printed; the download goes
                // on anyway.
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                wakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 更改任务执行状态
            dispatcher.updateStatus(task, TaskStatus.StatusCode.RUNNING);
            doDownload(state);

            // 更改任务执行状态
            dispatcher.updateStatus(task, TaskStatus.StatusCode.SUCCESS);
        } catch (StopRequestException error) {
            // Only a user pause maps to PAUSED; user stop, HTTP, file and MD5 errors all map to
            // FAILED.
            if (error.getFinalStatus() == TransferConfig.ErrorCodes.USER_PAUSE) {
                // 更改任务执行状态
                dispatcher.updateStatusWithError(task, TaskStatus.StatusCode.PAUSED, error);
            } else {
                // 更改任务执行状态
                dispatcher.updateStatusWithError(task, TaskStatus.StatusCode.FAILED, error);
            }
        } catch (Throwable ex) { // sometimes the socket code throws unchecked
            // exceptions
            String errorMsg = ex.getMessage();
            Logger2.warn(TAG, "Exception for task: " + task.getUrl() + ": " + errorMsg);
            // 更改任务执行状态
            dispatcher.updateStatusWithError(task, TaskStatus.StatusCode.FAILED,
                    new StopRequestException(TransferConfig.ErrorCodes.UNKNOWN_ERROR, errorMsg));
        } finally {
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    /**
     * Implementations perform the whole transfer and throw StopRequestException to end it; a
     * normal return is reported as success.
     */
    public abstract void doDownload(DownloadState state) throws StopRequestException;

    /**
     * Mutable per-run state shared by the runner, its helpers and the dispatcher's saveProgress.
     */
    static class DownloadState {

        public String originalUrl;
        public String contentDisposition;
        public String contentLocation;
        public String cookie;
        public String filePath;
        public boolean resuming;

        public long startTime;

        public int redirectCount;
        public URL url;
        public long bytesThisSession;
        public long totalBytes;
        public long currentBytes;
        public long lastBytes;
        public float speedKbps;
        public long lastTime;
        public int lastStatus;
        public String md5;

        public boolean hasData;
        public String etag;
        public int retryCount;

        /**
         * -1 marks an unknown value; verifyComplete treats a -1 total as an unknown size and skips
         * the length check.
         */
        private static final int NO_VALUE = -1;

        /**
         * The byte counts come from the stored task, so the NO_VALUE total set above is replaced
         * by the task's saved total.
         */
        @SuppressLint("NewApi")
        public DownloadState(DownloadInfo task) {
            this.retryCount = 0;
            this.hasData = false;
            this.totalBytes = NO_VALUE;
            this.currentBytes = 0;
            this.resuming = false;
            this.lastBytes = 0;
            this.lastTime = 0;
            this.lastStatus = NO_VALUE;
            originalUrl = task.getUrl();
            filePath = task.getSavePath();
            // An empty expected checksum makes verifyMd5 skip the check.
            md5 = task.getMd5();
            totalBytes = task.getTotalBytes();
            currentBytes = task.getDownloadedBytes();
        }
    }
}
