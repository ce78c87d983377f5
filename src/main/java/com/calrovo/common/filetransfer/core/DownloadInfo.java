/*
 * Holds the per-download record for one URL: request settings, byte counts, timing, status and a
 * weakly held listener. Setters fill it in, and the second constructor copies a task's fields plus
 * the redirect limit from the settings. The on* methods turn transfer events into listener
 * callbacks. Each one posts a Runnable through ExecutorFactory with the executor given to
 * setExecutor, and only logs when no listener is still reachable. setStatus is the one setter that
 * also raises an event: it calls onStateChange whenever the code actually changes.
 */
package com.calrovo.common.filetransfer.core;

import android.content.Context;
import android.text.TextUtils;

import com.calrovo.common.filetransfer.utils.ExecutorFactory;
import com.xiaomi.library.thread.Logger2;
import com.calrovo.common.filetransfer.utils.RequestTypeMapper;
import com.lanmera.baseutil.device.DeviceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Executor;

public class DownloadInfo {

    /**
     * Source-only constant group whose values equal the first five codes of TaskStatus.StatusCode.
     * That group also has MD5_CHECK and FAILED, and setStatus accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadStatusCode {
        int INIT = 10;
        int WAIT = 20;
        int RUNNING = 30;
        int PAUSED = 40;
        int SUCCESS = 50;
    }



    public final static String TAG = "FileTransfer";
    public final static boolean ENABLE_LOG = true;
    public final static boolean ENABLE_VERBOSE = true;
    /**
     * Weak so this record does not keep a caller's listener alive. Each callback calls get() again
     * on the executor, because the listener can be collected between posting and running.
     */
    public WeakReference<DownloadListener> listener;
    /**
     * Handed to ExecutorFactory.execute by runOnExecutor. It stays null until setExecutor is
     * called, and what runs the callback in that case is up to ExecutorFactory.
     */
    private Executor executor;
    private int priority;
    private int threadCount;
    private Map<String, String> headers;
    int maxRedirects;
    private int attempts;
    private int errorCode;
    private long startTime;
    private long lastUpdateTime;
    private String deviceInfo;

    /**
     * Percentage at which the last progress callback fired. onProgress compares against it to
     * throttle callbacks.
     */
    private float lastProgress;

    protected int type;
    String fileName;
    String savePath;
    String url;
    /**
     * -1 means the length is not known yet. setTotalBytes only writes while it is still -1, and
     * onProgress reports nothing until it is positive.
     */
    long totalBytes = -1;
    long downloadedBytes;
    /**
     * Created by both constructors and read by setStatus and getStatus, so it is non-null after
     * construction.
     */
    private TaskStatus status;
    String md5;
    private String referer;



    private void runOnExecutor(Runnable runnable){
        ExecutorFactory.execute(runnable, executor);
    }


    public void setExecutor(Executor pool){
        executor = pool;
    }


    public void setThreadCount(int count) {
        threadCount = count;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    /**
     * A null or empty string leaves the current map untouched, so this cannot clear headers; only
     * setHeaders(null) does.
     */
    public void setHeadersString(String headers) {
        if (!TextUtils.isEmpty(headers)) {
            this.headers = RequestTypeMapper.parseHeaders(headers);
        }
    }

    public void setHeaders(Map<String, String> hS) {
        headers = hS;
    }

    public void setMaxRedirects(int num) {
        maxRedirects = num;
    }

    public void setFileName(String n) {
        fileName = n;
    }

    public void setPriority(int p) {
        priority = p;
    }

    public void setDeviceInfo(String info) {
        deviceInfo = info;
    }

    public void setLastProgress(float percent){ lastProgress = percent;}

    public void setAttempts(int count) {
        attempts = count;
    }

    /**
     * The event fires only when the code differs, so setting the same code twice raises nothing.
     * The holder is updated before the event is posted, so a listener calling getStatus already
     * sees the new code.
     */
    public void setStatus(int s) {
        if (status.getValue() != s) {
            int old = status.getValue();
            status.setValue(s);
            onStateChange(old, s);
        }
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setType(int t) {
        type = t;
    }

    /**
     * First value wins. setTotalBytes(500) followed by setTotalBytes(800) keeps 500, while a call
     * passing -1 leaves the length unknown.
     */
    public void setTotalBytes(long len) {
        if (totalBytes == -1) totalBytes = len;
    }

    public void setDownloadedBytes(long count) {
        downloadedBytes = count;
    }

    public void setUrl(String n) {
        url = n;
    }

    public void setMd5(String md5Check) {
        md5 = md5Check;
    }

    public void incrementAttempts() {
        attempts++;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getReferer() {
        return this.referer;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    /**
     * Rebuilds a string from the map through RequestTypeMapper, the reverse of setHeadersString.
     * Returns null when no headers were set.
     */
    public String getHeadersString() {
        if (this.headers == null) {
            return null;
        }
        return RequestTypeMapper.formatHeaders(this.headers);
    }


    public int getMaxRedirects() {
        return this.maxRedirects;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Starts in INIT. Other fields keep zero or null, apart from totalBytes, which starts at -1.
     */
    public DownloadInfo() {
        status = new TaskStatus(DownloadInfo.DownloadStatusCode.INIT);
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getStatus() {
        return status.getValue();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getType() {
        return type;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }



    /**
     * Reports only when the counts are consistent: totalBytes and downloadedBytes are both
     * positive and downloadedBytes is not above totalBytes. Progress is a percentage, so 3000 of
     * 10000 bytes gives 30.0. speed is passed through unchanged and logged as KB/s.
     */
    public void onProgress(final float speed) {
        if (totalBytes > 0 && downloadedBytes > 0 && downloadedBytes <= totalBytes) {
            final float progress = (downloadedBytes * 100f / totalBytes);
            // Fires only on a gain of more than 10 points or at 99.99 and above. With lastProgress
            // at 25, a value of 30 is dropped and 36 is sent. lastProgress moves even when no
            // listener exists, so throttling behaves the same either way.
            if (progress-lastProgress > 10 || progress >= 99.99) {
                lastProgress = progress;
                if(listener != null && listener.get() != null){
                    // progress and speed are captured as final locals, but url is read from the
                    // field when the Runnable runs.
                    runOnExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (ENABLE_LOG) {
                                Logger2.log(TAG, "onProgress: download " + url + " at: " + progress + " with " + "speed: " + speed + "KB/s");
                            }
                            // Read again inside the task because the weak reference may have been
                            // cleared after the check above.
                            DownloadListener lis = listener.get();
                            if(lis != null){
                                lis.onProgress(url, progress, speed);
                            }
                        }
                    });
                }else {
                    if (ENABLE_LOG) {
                        Logger2.log(TAG, "onProgress: download " + url + " at: " + progress + " with " + "speed: " + speed + "KB/s");
                    }
                }
           }
        }
    }

    /**
     * Marks the MD5 check stage; the listener receives only the URL.
     */
    public void onVerify(){
        if(listener != null && listener.get() != null){
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    if (ENABLE_LOG) {
                        Logger2.log(TAG, "onVerify: download " + url  + " do md5 check");
                    }
                    DownloadListener lis = listener.get();
                    if(lis != null){
                        lis.onVerify(url);
                    }
                }
            });
        }else {
            if (ENABLE_LOG) {
                Logger2.log(TAG, "onVerify: download " + url  + " do md5 check");
            }
        }
    }

    /**
     * Stamps lastUpdateTime before notifying. The listener's fullName argument is savePath, read
     * from the field when the Runnable runs.
     */
    public void onSuccess() {
        lastUpdateTime = System.currentTimeMillis();
        if(listener != null && listener.get() != null){
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    if (ENABLE_LOG) {
                        Logger2.log(TAG, "onSuccess: download " + url + " to: " + savePath);
                    }
                    DownloadListener lis = listener.get();
                    if(lis != null){
                        lis.onSuccess(url, savePath);
                    }
                }
            });
        }else {
            if (ENABLE_LOG) {
                Logger2.log(TAG, "onSuccess: download " + url + " to: " + savePath);
            }
        }

    }

    /**
     * The code is turned into text only for the log line. The listener receives the raw code and
     * err.
     */
    public void onFail(final int code, final String err) {
        lastUpdateTime = System.currentTimeMillis();
        if(listener != null && listener.get() != null){
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    if (ENABLE_LOG) {
                        Logger2.log(TAG, "onFail: download " + url + " for: " + com.calrovo.common.filetransfer.core.TransferConfig.getErrorMessage(code));
                    }
                    DownloadListener lis = listener.get();
                    if(lis != null){
                        lis.onFail(url, code, err);
                    }
                }
            });
        }else {
            if (ENABLE_LOG) {
                Logger2.log(TAG, "onFail: download " + url + " for: " + com.calrovo.common.filetransfer.core.TransferConfig.getErrorMessage(code));
            }
        }

    }

    /**
     * A null argument is ignored, so the previous listener stays in place.
     */
    public void setListener(DownloadListener l) {
        if (l != null) listener = new WeakReference<>(l);
    }

    /**
     * from and to are raw status codes; TaskStatus.getStatusName turns them into names only for
     * the log.
     */
    public void onStateChange(final int from, final int to) {
        if(listener != null && listener.get() != null){
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    if (ENABLE_LOG) {
                        Logger2.log(TAG, "onStateChange: download " + url + " from: " + TaskStatus.getStatusName(from) + " to: " + TaskStatus.getStatusName(to));
                    }
                    DownloadListener lis = listener.get();
                    if(lis != null){
                        lis.onStateChange(url,from,to);
                    }
                }
            });
        }else {
            if (ENABLE_LOG) {
                Logger2.log(TAG, "onStateChange: download " + url + " from: " + TaskStatus.getStatusName(from) + " to: " + TaskStatus.getStatusName(to));
            }
        }

    }

    /**
     * type is copied from task.state, which DownloadTask sets to TYPE_HTTP. startTime is the
     * construction time, and lastUpdateTime stays 0 until onSuccess or onFail stamps it.
     * deviceInfo holds the process name from DeviceUtils. Headers, thread count and executor are
     * not taken from the task or settings here; they come only through their setters.
     */
    public DownloadInfo(TransferTask task, TaskSettings config, Context context) {
        this.url = task.url;
        this.fileName = task.fileName;
        this.savePath = task.savePath;
        this.md5 = task.md5;
        maxRedirects = config.maxRedirects;
        this.type = task.state;
        this.priority = task.priority;
        setListener(task.listener);
        startTime = System.currentTimeMillis();
        lastUpdateTime = 0;
        status = new TaskStatus(DownloadStatusCode.INIT);
        deviceInfo = DeviceUtils.getProcessName(context);
    }


}
