/*
 * HTTP implementation of the download step. It resumes from the bytes already on disk, requests
 * the rest with a Range header, follows redirects by hand, and appends the response body to the
 * target file, reporting progress through the dispatcher after every chunk. doDownload first
 * inspects the existing file and skips the request when the file already reaches the known size.
 * Otherwise it loops over connections until a 200 or 206 arrives, mapping other statuses and I/O
 * errors to StopRequestException. When the body ends, the byte count is checked against the
 * expected total, and the file digest is compared when an expected MD5 is set.
 */
package com.calrovo.common.filetransfer.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.calrovo.common.filetransfer.core.DownloadInfo;
import com.calrovo.common.filetransfer.core.StopRequestException;
import com.calrovo.common.filetransfer.core.TaskStatus;
import com.calrovo.common.filetransfer.core.TransferConfig;
import com.lanmera.baseutil.crypto.DigestUtil;
import com.calrovo.common.filetransfer.utils.IoUtils;
import com.xiaomi.library.thread.Logger2;
import com.calrovo.common.filetransfer.utils.StorageUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpDownloadTask extends DownloadTask{

    private static final String TAG2 = "FileTransfer";
    private static final boolean LOG_ENABLED = true;
    // Configuration values for connecting to the server

    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * HTTP 416, sent when the requested range start lies beyond the resource; HttpURLConnection
     * has no constant for it.
     */
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    public HttpDownloadTask(Context context, DownloadInfo task,
                            AbstractDownloadDispatcher dispatcher) {
        super(context, task, dispatcher);

    }

    /**
     * 设置http连接请求的request header ,可以设置user-agent，设置etag 本类目前只支持断点续传的情况
     * 即采用 Range方式，指定范围
     */

    private void applyRequestHeaders(DownloadState state, HttpURLConnection conn) {
        // A User-Agent already set on the connection is kept; otherwise the configured one is
        // added.
        if (conn.getRequestProperty("User-Agent") == null) {
            conn.addRequestProperty("User-Agent", getUserAgent());
        }

        // Identity encoding keeps Content-Length and Range offsets in raw file bytes, which the
        // resume arithmetic depends on.
        conn.setRequestProperty("Accept-Encoding", "identity");

        if (state.resuming) {
            if (state.etag != null) {
                conn.addRequestProperty("If-Match", state.etag);
            }
            if (LOG_ENABLED) {
                Logger2.debug(TAG2, "state.mCurrentBytes = " + state.currentBytes);
            }
            // For example, 4096 bytes on disk sends "bytes=4096-", asking for everything from
            // offset 4096 to the end.
            conn.addRequestProperty("Range", "bytes=" + state.currentBytes + "-");
        }

    }

    /**
     * 对下载完成的文件进行md5校验
     */
    private void verifyMd5(DownloadState state) throws StopRequestException {
        if (!TextUtils.isEmpty(state.md5)) {
            String filePath = state.filePath;
            // MD5_CHECK is persisted and the verify callback fires before the whole file is
            // hashed.
            dispatcher.updateStatus(task, TaskStatus.StatusCode.MD5_CHECK);
            String srcMd5 = state.md5;
            String destMd5 =  DigestUtil.defaultFileDigest(new File(filePath));
            // The comparison ignores case, so an upper-case hex digest matches a lower-case one.
            if (!srcMd5.equalsIgnoreCase(destMd5)) {
                throw new StopRequestException(
                        TransferConfig.ErrorCodes.MD5_CHECK_FAILED,
                        "downloaded file md5 check error, need re-download, stored md5 : "
                                + srcMd5 + ", culculated md5 : " + destMd5
                                + ", current size : " + state.currentBytes
                                + ", total size : " + state.totalBytes
                                + ", file path : " + state.filePath);
            }
            Logger2.debug(TAG2, "do md5 check success for " + filePath);
        }
    }

    /**
     * 检查长度是否安全
     * @param state
     * @throws StopRequestException
     */
    private void verifyComplete(DownloadState state) throws StopRequestException {
        // 文件总大小跟当前下载的文件长度如果不是相同的，那么就抛出异常，因为下载还未结束
        boolean lengthMismatched = (state.totalBytes != -1L && state.currentBytes != state.totalBytes);
        // An unknown total (-1) skips the length check. For example, a total of 1000 with 800
        // bytes read means the stream closed early: HTTP_DATA_ERROR is thrown and no MD5 is
        // computed.
        if (lengthMismatched) {
            throw new StopRequestException(TransferConfig.ErrorCodes.HTTP_DATA_ERROR,
                    "closed socket before end of file");
        } else {
            verifyMd5(state);
        }
    }

    private int readChunk(DownloadState state, byte[] data, InputStream entityStream) throws StopRequestException{
        int bytesRead = -1;
        try {
            bytesRead = entityStream.read(data);
        } catch (IOException ex) {
            ex.printStackTrace();
            String msg = ex.getMessage();
            // This exact message is treated as end of data, and verifyComplete then decides from
            // the byte counts whether the body was complete.
            if ("unexpected end of stream".equals(msg)) { // 那么就认为是正常的结束
                bytesRead = -1;
            } else {
                throw new StopRequestException(TransferConfig.ErrorCodes.HTTP_DATA_ERROR, "Failed reading response: "
                        + ex, ex);
            }
        }
        return bytesRead;
    }

    /**
     * Read headers from the HTTP response and store them into local state.
     */
    @SuppressLint("NewApi")
    private void readResponseHeaders(DownloadState state, HttpURLConnection urlConn)
            throws StopRequestException {

        state.contentDisposition = urlConn.getHeaderField("Content-Disposition");
        state.contentLocation = urlConn.getHeaderField("Content-Location");
        state.etag = urlConn.getHeaderField("ETag");

        // When Transfer-Encoding is present, Content-Length is ignored and the total becomes -1,
        // which turns off the later length check.
        if (urlConn.getHeaderField("Transfer-Encoding") == null) {
            state.totalBytes = parseLongHeader(urlConn, "Content-Length", -1L);
        } else {
            Logger2.info(TAG2, "Ignoring Content-Length since Transfer-Encoding is also defined");
            state.totalBytes = -1L;
        }
        // Free space is checked only for a known size. For example, with 1000 MB free, files below
        // 800 MB pass, and an 800 MB or larger file fails.
        if (state.totalBytes > 0) {
            // The volume holding the target path decides which free-space figure is used.
            boolean isSDCardPresent = StorageUtils.isOnExternalStorage(context, state.filePath);
            long availBytes;
            if (isSDCardPresent) {
                availBytes = StorageUtils.getExternalAvailableSpace();
            } else {
                availBytes = StorageUtils.getInternalAvailableSpace();
            }
            if (state.totalBytes >= availBytes * 0.8) {
                throw new StopRequestException(1007,
                        "no sufficient space to storage downloaded file");
            }
        }
    }

    private static long parseLongHeader(URLConnection connection, String header,
                                        long defaultValue) {
        try {
            String field = connection.getHeaderField(header);
            // A missing header yields null, which parseLong rejects with NumberFormatException, so
            // absent and non-numeric values both return the default.
            return Long.parseLong(field);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 检测文件是否已经存在，如果能断点续传则更改断点续传的标志
     * @param state
     * @throws StopRequestException
     */
    private void checkExistingFile(DownloadState state) throws StopRequestException {

        if (!TextUtils.isEmpty(state.filePath)) {
            Logger2.info(TAG2, "have run thread before for state.mFilename: "
                    + state.filePath);
            File file = new File(state.filePath);
            if (file.exists()) {
                Logger2.info(TAG2, "resuming download for state.mFilename: "
                        + state.filePath);
                // The on-disk length, not the stored progress, becomes the resume point, so bytes
                // written but not yet saved to the database are not fetched again.
                long fileLength = file.length();
                // An empty file counts as no file: progress starts at zero, and resuming stays
                // false.
                if (fileLength == 0) {
                    state.currentBytes = 0;
                } else {
                    state.currentBytes = fileLength;
                    state.resuming = true;
                }
            } else {
                Logger2.warn(TAG2, "file not exists, reset state info");
                // Without a file, the saved total is discarded too, so a 200 response supplies the
                // size afresh.
                state.currentBytes = 0;
                state.totalBytes = -1L;
            }
        } else {
            state.currentBytes = 0;
            state.totalBytes = -1L;
        }
    }

    /**
     * 从响应流拷贝到文件流
     * @param state
     * @param entityStream
     * @param out
     * @throws StopRequestException
     */
    private void copyStream(DownloadState state, InputStream entityStream, OutputStream out) throws StopRequestException{
        // The buffer size comes from TransferConfig, and each iteration reads at most one buffer.
        byte data[] = new byte[TransferConfig.bufferSize];
        for (;;) {
            int bytesRead = readChunk(state, data, entityStream);
            // -1 marks the end of the stream, including the special-cased read error in readChunk.
            if (bytesRead == -1) { // success, end of stream already reached
                verifyComplete(state);
                return;
            }

            state.hasData = true;

            // Each chunk is written and flushed before the counters advance, so saved progress
            // never runs ahead of what reached the file stream.
            writeChunk(data, bytesRead, out);

            state.currentBytes += bytesRead;
            state.bytesThisSession += bytesRead;
            //这里的单位是KB
            long timeDiff = (System.currentTimeMillis() - state.startTime) / 1000;
            if (timeDiff > 0) {
                state.speedKbps = state.bytesThisSession / 1024.0F / timeDiff;
            }
            // A pause or stop request surfaces here as an exception and ends the copy mid-stream,
            // keeping on disk the data written so far.
            dispatcher.saveProgress(state, task);

        }
    }

    private void downloadBody(DownloadState state, HttpURLConnection conn) throws StopRequestException{
        InputStream entityStream = null;
        FileOutputStream out = null;
        FileDescriptor outFd = null;

        try {

            try {
                entityStream = conn.getInputStream();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw new StopRequestException(TransferConfig.ErrorCodes.HTTP_DATA_ERROR, ex);
            }

            /*
             * Open the destination file in append mode.
             */
            try {
                // A 200 body is accepted only when resuming is false, that is, when the file is
                // empty or missing, so appending never stacks two full copies.
                out = new FileOutputStream(state.filePath, true);
            } catch (IOException ex) {
                ex.printStackTrace();
                throw new StopRequestException(TransferConfig.ErrorCodes.FILE_ERROR, ex);
            }

            try {
                // The descriptor is kept so the finally block can sync written data to storage.
                outFd = out.getFD();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw new StopRequestException(TransferConfig.ErrorCodes.FILE_ERROR, ex);
            }
            copyStream(state, entityStream, out);
        } finally {

            // Cleanup runs on success and on any StopRequestException, pause included, so the data
            // received so far is flushed and synced for the next resume.
            IoUtils.closeQuietly(entityStream);
            try {
                // 还要将OutputStream中的缓存取出来，写入文件
                if (out != null) {
                    out.flush();
                }
                if (outFd != null) {
                    outFd.sync();
                }
            } catch (IOException ex) { // 此异常可以忽略不计
            } finally {
                IoUtils.closeQuietly(out);
            }

        }

    }
    private String getUserAgent() {
        return TransferConfig.USER_AGENT;
    }

    private void writeChunk(byte[] data, int bytesRead, OutputStream out)
            throws StopRequestException {
        try {
            out.write(data, 0, bytesRead);
            out.flush();
        } catch (IOException ex) {
            throw new StopRequestException(TransferConfig.ErrorCodes.FILE_ERROR, "Failed to write data: "
                    + ex);
        }
    }

    @Override
    public void doDownload(DownloadState state) throws StopRequestException {

        int responseCode;
        // startTime anchors the session speed calculation in copyStream.
        state.startTime = System.currentTimeMillis();
        checkExistingFile(state);
        // For example, a stored total of 1000 with 1000 bytes on disk skips the request and only
        // verifies MD5. currentBytes is never -1 here, so an unknown total always leads to a
        // request.
        if (state.currentBytes == state.totalBytes) {
            Logger2.info(TAG2, "Skipping initiating request for download "
                    + state.filePath + "; already completed");
            verifyMd5(state);
            return; // 这个文件已经下载完成，直接跳过即可
        }
        // Each pass makes one request; the counter, bounded by TransferConfig.maxTasks, limits how
        // many redirects are followed.
        while (state.redirectCount++ < TransferConfig.maxTasks) {
            //Open connection and follow any redirects until we have a useful response
            HttpURLConnection urlConn = null;
            try {
                urlConn = (HttpURLConnection) state.url.openConnection();
                // Redirects are followed manually, so every hop gets the Range header, counts
                // against the limit, and a 301 can update originalUrl.
                urlConn.setInstanceFollowRedirects(false);
                urlConn.setConnectTimeout(HttpDownloadTask.TIMEOUT_MS);
                urlConn.setReadTimeout(HttpDownloadTask.TIMEOUT_MS);
                applyRequestHeaders(state, urlConn);
                responseCode = urlConn.getResponseCode();
                Logger2.debug(TAG2, "response code is:" + responseCode);
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        // A full body while resuming would be appended after the existing bytes,
                        // so it is refused.
                        if (state.resuming) {
                            throw new StopRequestException(TransferConfig.ErrorCodes.CANNOT_RESUME, "Expected partial, but received OK");
                        }
                        readResponseHeaders(state, urlConn);
                        downloadBody(state, urlConn);
                        return;// 如果是HTTP_OK那么跳出while循环即可

                    case HttpURLConnection.HTTP_PARTIAL:
                        if (!state.resuming) {
                            throw new StopRequestException(TransferConfig.ErrorCodes.CANNOT_RESUME, "Expected OK, but received partial");
                        }
                        // Partial responses skip readResponseHeaders, so the total from the stored
                        // task is kept and no space check runs.
                        downloadBody(state, urlConn);
                        return;// 如果是HTTP_PARTIAL那么跳出while循环即可
                    case HTTP_RANGE_NOT_SATISFIABLE:
                        throw new StopRequestException(TransferConfig.ErrorCodes.CANNOT_RESUME,
                                "Requested range not satisfiable");
                    case HTTP_TEMPORARY_REDIRECT:

                    case HttpURLConnection.HTTP_MOVED_PERM:

                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                        String location = urlConn.getHeaderField("Location");
                        // Location is resolved against the current URL, so relative redirects
                        // work.
                        state.url = new URL(state.url, location);
                        // Only a 301 updates originalUrl; the other redirects change only the URL
                        // used in this run.
                        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                            // 永久移动时更新原始地址
                            state.originalUrl = state.url.toString();
                        }
                        continue;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        throw new StopRequestException(HttpURLConnection.HTTP_INTERNAL_ERROR, urlConn.getResponseMessage());
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        throw new StopRequestException(HttpURLConnection.HTTP_UNAVAILABLE,urlConn.getResponseMessage());
                    default:
                        StopRequestException.throwUnhandledHttpError(responseCode, urlConn.getResponseMessage());
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // Connect failures, timeouts and an unparsable Location all become
                // HTTP_DATA_ERROR.
                throw new StopRequestException(TransferConfig.ErrorCodes.HTTP_DATA_ERROR, ex);
            } finally {
                if (urlConn != null){
                    // The connection is closed after every pass, including redirects and
                    // successful returns.
                    urlConn.disconnect();
                }
            }
        }
        // Reached only once the redirect limit is used up.
        throw new StopRequestException(TransferConfig.ErrorCodes.TOO_MANY_REDIRECTS, "Too many redirects");
    }
}
