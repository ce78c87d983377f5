/*
 * Runs downloads on a thread pool: each request is wrapped in a DownloadTask that calls the shared
 * HttpDownloader with the request, the target file and an optional callback, so callbacks run on a
 * pool thread.
 */
package com.lanmera.baseutil.download;

import androidx.annotation.Nullable;

import com.lanmera.baseutil.ThreadUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载任务队列
 */
public class DownloadScheduler {

    private final static String THREAD_NAME = "downloader";
    private final static float POOL_FACTOR = 1.5f;

    private Executor executor;
    private Downloader downloader;

    DownloadScheduler(int poolSize) {
        // Max size is poolSize times 1.5 truncated, e.g. 5 gives 7, but with the unbounded
        // LinkedBlockingQueue the pool keeps to its core size and extra tasks wait in the queue.
        executor = new ThreadPoolExecutor(
                poolSize,
                Float.valueOf(poolSize * POOL_FACTOR).intValue(),
                5L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                ThreadUtils.namedThreadFactory(THREAD_NAME),
                (r, executor) -> {

                });
        // One HttpDownloader serves every request.
        downloader = new HttpDownloader();
    }


    private <T extends DownloadRequest> void enqueue(T request, File tempPath, Downloader downloader, @Nullable DownloadCallback<T> callback) {
        execute(new DownloadTask<T>(downloader, request, tempPath, callback));
    }

    public void execute(DownloadTask task) {
        executor.execute(task);
    }

    /**
     * No callback, so neither progress nor result is reported.
     */
    public <T extends DownloadRequest> void download(T uri, File path) {
        enqueue(uri, path, downloader, null);
    }

    public <T extends DownloadRequest> void download(T request, File path, @Nullable DownloadCallback<T> callback) {
        enqueue(request, path, downloader, callback);
    }

    public void downloadUrl(String url, File path) {
        this.downloadUrl(url, path, null);
    }

    public void downloadUrl(String url, File path, @Nullable DownloadCallback<DownloadRequest> callback) {
        enqueue(new DownloadRequest(url), path, downloader, callback);
    }

    static class DownloadTask<T extends DownloadRequest> implements Runnable {

        private Downloader downloader;
        private T request;
        private DownloadCallback<T> callback;
        private File file;

        DownloadTask(Downloader downloader, T request, File file, DownloadCallback<T> callback) {
            this.downloader = downloader;
            this.request = request;
            this.callback = callback;
            this.file = file;
        }

        @Override
        public void run() {
            // With a null downloader the task ends without any callback.
            if (downloader != null) {
                downloader.download(request, file, callback);
            }
        }
    }
}
