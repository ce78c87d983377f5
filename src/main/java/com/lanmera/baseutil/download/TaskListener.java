/*
 * Callbacks FileDownloadManager delivers; listeners waiting on an already active URL receive only
 * onSuccess or onError.
 */
package com.lanmera.baseutil.download;

/**
 * 文件下载管理器下载监听接口
 */
public interface TaskListener<T extends DownloadRequest> {

    void onProgress(int percent);

    void onSuccess(T request);

    void onError(T request, @DownloadErrorCode int errCode);
}
