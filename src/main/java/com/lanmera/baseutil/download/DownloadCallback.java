package com.lanmera.baseutil.download;

import java.io.File;

/**
 * 下载结果回调接口
 */
public interface DownloadCallback<T extends DownloadRequest> {

    /**
     * 下载进度
     * @param percent 进度（0~100）
     */
    void onProgress(int percent);


    /**
     * 下载失败
     *
     * @param tempPath 下载产生的临时文件，失败时留待调用方处理
     * @param code {@link DownloadErrorCode }
     */
    void onError(T request, File tempPath, final @DownloadErrorCode int code);

    /**
     * Receives the finished temporary file. The receiver chooses the final name.
     */
    void onComplete(T request,File path);
}
