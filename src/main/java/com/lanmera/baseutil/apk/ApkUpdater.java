/*
 * Downloads an upgrade APK with the system DownloadManager into the app's external files apk
 * folder and reports the outcome to a DownloadCallback. download validates the profile and reports
 * versions whose file already exists; startDownload then either reuses a request still running
 * under downloadId or enqueues a new one. pollProgress schedules a periodic ThreadUtils task that
 * queries that request and posts progress, success or failure through the main-thread handler, and
 * the task cancels itself on a final status.
 */
package com.lanmera.baseutil.apk;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.ThreadUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Apk文件的下载管理，使用系统 DownloadManager 下载升级包
 */
public class ApkUpdater {


    private static String TAG = "e";


    private final static String APK_DIR_NAME = "apk";

    /**
     * Bound to the main looper, so every callback the poller sends through post runs on the main
     * thread; the early errors in startDownload are delivered directly on the caller's thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Id returned by DownloadManager.enqueue; both the running check and the poller filter on it.
     * Before any enqueue it is 0.
     */
    public long downloadId;
    /**
     * Set to true once a poller is scheduled and reset when it stops. While set, later
     * pollProgress calls on this instance return without scheduling another.
     */
    private volatile boolean downloading;

    /**
     * Weak reference so the updater does not keep the Context alive; each use reads it again
     * through get.
     */
    private WeakReference<Context> contextRef;

    /**
     * Set by the constructor to the parent of the external Documents folder, then replaced in
     * startDownload by the full APK path that onSuccess receives.
     */
    private  String apkDir;

    /**
     * Static, so setFilePrefix on any instance changes the file name used by every instance and by
     * the static path helpers.
     */
    private static String FILE_PREFIX = "upgrade-";


    private static boolean isExternalWritable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                !Environment.isExternalStorageRemovable();
    }


    public ApkUpdater(Context context) {
        contextRef = new WeakReference<>(context);
        File documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (documentsDir != null) {
            apkDir =  documentsDir.toString();
            // Drops the last path segment, e.g. .../files/Documents becomes .../files.
            int lastIndexOf =  apkDir.lastIndexOf(File.separator);
            apkDir = apkDir.substring(0,lastIndexOf);
        }
    }

    private String getStorageDir(Context context) {
        boolean hasExternalWritablePermission = isExternalWritable() && context.getExternalFilesDir("") != null;
        return  hasExternalWritablePermission ? context.getExternalFilesDir("").getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    public static String getApkPath(Context context, String name) {

        if (context == null) {
            return null;
        }
        // Stays empty when the external Documents folder is unavailable, which isApkDownloaded
        // treats as not downloaded.
        String filePath = "";
        if (context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) != null) {
            filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString();
            // Same location as the DownloadManager destination: the Documents segment is stripped
            // and apk/ plus the file name appended, e.g. version 2.1 with the default prefix gives
            // .../files/apk/upgrade-2.1.apk.
            int lastIndexOf = filePath.lastIndexOf(File.separator);
            filePath = filePath.substring(0, lastIndexOf) + File.separator + APK_DIR_NAME +
                    File.separator + getApkFileName(name);
        }
        return filePath;
    }



    public static String getApkFileName(String name) {
        return  FILE_PREFIX +  name + ".apk";
    }


    public static boolean isApkDownloaded(Context context, String name) {
        if (context == null) {
            return false;
        }
        String filePath = getApkPath(context, name);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void startDownload(final ApkProfile profile, final DownloadCallback callback) {
        if (contextRef.get() == null) {
            callback.onError(DownloadErrorCode.STATUS_NO_CONTEXT);
            return;
        }
        if (!CrashInitializer.isNetworkConnected(contextRef.get())) {
            callback.onError(DownloadErrorCode.STATUS_NO_NETWORK);
            return;
        }
        DownloadManager dMgr = (DownloadManager) contextRef.get().getSystemService(Context.DOWNLOAD_SERVICE);
        // Asks DownloadManager whether the stored downloadId is still in STATUS_RUNNING; if so, no
        // second request is enqueued and only polling is started.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor c = dMgr.query(query);
        boolean running = c != null && c.moveToNext();
        if (c != null) {
            c.close();
        }
        if (running) { //the download request is already running
            pollProgress(callback);
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(profile.downloadUrl));
        request. setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager. Request.NETWORK_MOBILE);
        request.setVisibleInDownloadsUi(true);
        request.setTitle( FILE_PREFIX + profile.versionName + ".apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);


        // Full path the file will land at, kept for the success callback.
        apkDir = getApkPath(contextRef.get(), profile.versionName);

        request.setDestinationInExternalFilesDir(contextRef.get(),
                APK_DIR_NAME, getApkFileName(profile.versionName));
        downloadId = dMgr.enqueue(request);
        pollProgress(callback);
    }

    /**
     * Synchronized so two callers cannot both pass the downloading check before the flag is set at
     * the end.
     */
    private synchronized void pollProgress(DownloadCallback callback) {
        if (downloading) {
            return;
        }
        // The periodic task keeps this taskId so it can cancel itself once the download reaches a
        // final status.
        final int taskId = ThreadUtils.nextTaskId();
        ThreadUtils.schedulePeriodic(taskId, new Runnable() {

            private DownloadManager downloadManager;

            @Override
            public void run() {
                // DownloadManager is fetched once per poller and reused on later runs.
                if (downloadManager == null) {
                    downloadManager = (DownloadManager) contextRef.get().getSystemService(Context.DOWNLOAD_SERVICE);
                }
                final DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);

                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    final int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    final int downloaded = c.getInt(c.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    final int total = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    if (callback != null) {
                        final DownloadCallback progressCallback = callback;
                        post(() -> {
                            // Progress is posted only when both counts are positive; the 100L
                            // forces long math so large byte counts do not overflow, e.g. 512 of
                            // 2048 bytes gives 25.
                            if (total > 0 && downloaded > 0) {
                                progressCallback.onProgress((int) (downloaded * 100L / total));
                            }
                        });
                    }
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            if (callback != null) {
                                final DownloadCallback successCallback = callback;
                                post(() -> {
                                    // onProgress(100) is sent before onSuccess so the caller sees
                                    // a complete bar even if the last periodic report was lower.
                                    successCallback.onProgress(100);
                                    successCallback.onSuccess(apkDir);
                                });
                            }
                            ThreadUtils.cancelScheduled(taskId);
                            downloading = false;
                            break;

                        case DownloadManager.STATUS_FAILED:
                            // The failed request is removed from DownloadManager, and the caller
                            // sees it as STATUS_CANCELLED.
                            downloadManager.remove(downloadId);
                            if (callback != null) {
                                final DownloadCallback failureCallback = callback;
                                post(() -> failureCallback.onError(DownloadErrorCode.STATUS_CANCELLED));
                            }
                            ThreadUtils.cancelScheduled(taskId);
                            downloading = false;
                            break;

                        // Pending, running and paused statuses land here and the poller keeps
                        // running.
                        default:
                            break;
                    }
                }
                c.close();
            }
        }, 1, 1);
        downloading = true;
    }

    /**
     * Download the upgrade apk
     *
     */
    public void download(final ApkProfile profile, final DownloadCallback callback) {
        // A null callback returns silently, since every outcome is reported only through it.
        if (callback == null) {
            return;
        }
        // The existing-file check runs before the URL check, so an already downloaded version
        // reports STATUS_ALREADY_EXISTS even with no downloadUrl.
        if (profile != null && isApkDownloaded(contextRef.get(), profile.versionName)) {
            callback.onError(DownloadErrorCode.STATUS_ALREADY_EXISTS);
            return;
        }

        if (profile == null || TextUtils.isEmpty(profile.downloadUrl)) {
            callback.onError(DownloadErrorCode.STATUS_NO_URL);
            return;
        }

        startDownload(profile, callback);
    }


    /**
     *  文件名增加前缀
     * @param prefix "upgrade-"
     */
    public ApkUpdater setFilePrefix(String  prefix) {
        FILE_PREFIX = prefix;
        return  this;
    }
}
