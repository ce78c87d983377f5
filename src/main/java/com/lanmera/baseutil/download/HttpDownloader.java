/*
 * Downloads one URL over HTTP into a file, resuming from the file's current length with a Range
 * request. download opens the file for random access, falls back to prepareFile when that fails,
 * then streams the body in 2048-byte chunks and reports progress, success or an error code through
 * the callback on the calling thread. On failure the partial file stays in place, so a later call
 * resumes from it.
 */
package com.lanmera.baseutil.download;

import android.text.TextUtils;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.xlog.XLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 使用HTTP协议下载文件的实现
 */
public class HttpDownloader implements Downloader {

    private static final String TAG = "f";

    private static final int HTTP_OK = 200;

    private static final int HTTP_PARTIAL = 206;

    /**
     * 删除已存在的临时文件并重新创建
     *
     * @param tempPath 临时文件路径
     * @return 创建成功返回true
     */
    private boolean prepareFile(File tempPath) {
        String path = null;
        if (tempPath.exists()) {
            path = tempPath.getPath();
            try {
                tempPath.delete();
            } catch (Exception e) {
                return false;
            }
        }
        // A file is only recreated when it already existed; when absent, path stays null and the
        // method returns false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private <T extends DownloadRequest> void notifyFailed(T request, File tempPath, @DownloadErrorCode int errCode, DownloadCallback<T> callback) {
        XLog.warnWithTag(TAG, "download file failed, code: " + errCode + "uri: " + request.getUrl());
        if (callback != null) {
            callback.onError(request, tempPath, errCode);
        }
    }

    private void reportProgress(DownloadCallback callback, long readBytes, long contentLength) {
        // Nothing is reported when the total is unknown or zero. E.g. 2500 of 4000 bytes gives 62;
        // equal counts give exactly 100.
        if (callback != null && contentLength > 0) {
            if (readBytes == contentLength) {
                callback.onProgress(100);
            } else {
                callback.onProgress(Long.valueOf(readBytes * 100 / contentLength).intValue());
            }
        }
    }

    private <T extends DownloadRequest> void notifySuccess(T request, File tempPath, DownloadCallback<T> callback) {
        XLog.warnWithTag(TAG, "download file success, uri: " + request.getUrl());
        if (callback != null) {
            callback.onComplete(request, tempPath);
        }
    }

    /**
     * 下载文件，下载失败时给出对应的错误码
     *
     * @param request 下载请求
     * @param path 下载存放的文件地址
     */
    @Override
    public <T extends DownloadRequest> void download(T request, File path, DownloadCallback<T> callback) {
        URL url = StringUtils.toUrl(request.getUrl());
        BufferedInputStream is = null;
        if (url == null) {
            // 下载地址非法
            notifyFailed(request, null, DownloadErrorCode.ERROR_URL_INVALID, callback);
            return;
        }
        boolean ready = true;
        long offset = 0L;
        RandomAccessFile output = null;
        try {
            // Mode rw creates the file if missing; seeking to its current length means new bytes
            // go after those kept from an earlier attempt.
            output = new RandomAccessFile(path, "rw");
            offset = path.length();
            output.seek(offset);
        } catch (FileNotFoundException e) {
            offset = 0L;
            ready = prepareFile(path);
        } catch (IOException e) {
            offset = 0L;
            ready = prepareFile(path);
        }
        // Reopens the file only when the first open failed and prepareFile recreated it.
        if (ready && output == null) {
            try {
                output = new RandomAccessFile(path, "rw");
            } catch (IOException e) {
                ready = false;
            }
        }
        if (!ready) {
            // 无法创建文件来存储下载内容
            XLog.info("THE FILE WE DOWNLOAD IS CREATE FAILED!");
            notifyFailed(request, path, DownloadErrorCode.ERROR_CREATE_FILE, callback);
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            if (offset != 0) {
                // E.g. 1000 bytes on disk sends 'bytes=1000-', asking only for the rest.
                connection.setRequestProperty("RANGE", "bytes=" + offset + "-");
            }
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.connect();
            // Any status other than 200 or 206 is reported as ERROR_CREATE_FILE with the partial
            // file untouched.
            if (connection.getResponseCode() != HTTP_OK && connection.getResponseCode() != HTTP_PARTIAL) {
                notifyFailed(request, path, DownloadErrorCode.ERROR_CREATE_FILE, callback);
            } else {
                // A 200 to a ranged request means the server sent the whole body, so the file is
                // cleared and counting restarts at 0; otherwise the body would be appended after
                // the old bytes.
                if (offset != 0 && connection.getResponseCode() == HTTP_OK) {
                    output.setLength(0);
                    offset = 0L;
                }
                // This is the remaining byte count, or -1 when unknown. Progress uses offset +
                // length, so offset 1000 with length 3000 gives a total of 4000. With an unknown
                // length, no progress is reported.
                final long length = connection.getContentLength();
                is = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[2048];
                int readLen;
                // Starts at offset so progress counts bytes already on disk.
                long readBytes = offset;
                while ((readLen = is.read(buffer, 0, buffer.length)) != -1) {
                    // 处理服务端返回的数据并存储到文件中
                    output.write(buffer, 0, readLen);
                    readBytes += readLen;
                    reportProgress(callback, readBytes, length < 0 ? -1 : offset + length);
                }
                // 流程走到这里就证明下载已经完成，则开始将文件进行重命名。
                notifySuccess(request, path, callback);
            }
        } catch (Exception e) {
            // Any exception during connect or transfer, including a timeout, maps to
            // ERROR_CREATE_FILE; bytes already written stay for the next resume.
            notifyFailed(request, path, DownloadErrorCode.ERROR_CREATE_FILE, callback);
        } finally {
            // Stream and file are closed in nested finally blocks so a close failure on one still
            // closes the other.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // DO NOTHING
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        // DO NOTHING
                    }
                }
            }
        }
    }

}
