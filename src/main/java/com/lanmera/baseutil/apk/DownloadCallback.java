package com.lanmera.baseutil.apk;

/**
 * Progress and success arrive on the main looper. Early errors arrive on the caller's thread.
 */
public interface DownloadCallback {

    /**
     * download error
     */
    void onError(@DownloadErrorCode int errorCode);

    /**
     * download progress
     */
    void onProgress(int progress);

    /**
     * download success
     */
    void onSuccess(final String apkPath);
}
