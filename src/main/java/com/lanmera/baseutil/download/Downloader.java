package com.lanmera.baseutil.download;

import java.io.File;

/**
 * 文件下载接口
 */
public interface Downloader {

    <T extends DownloadRequest> void download(T request, File path, DownloadCallback<T> callback);
}
