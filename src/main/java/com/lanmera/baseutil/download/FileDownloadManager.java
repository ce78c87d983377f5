/*
 * Downloads files into one directory, naming each by the MD5 hex of its URL and writing to a
 * -downloading temp file until complete. fetch returns at once when the final file exists;
 * otherwise, under lock, it either joins an active download of the same URL by storing the
 * caller's TaskListener, or prepares the directory and temp file, records the URL in activeUrls
 * and hands the job to DownloadScheduler. ListenerWrapper receives the HttpDownloader callbacks,
 * renames the temp file on completion and notifies its own listener and every waiting one.
 * activeUrls and listeners are shared state guarded by lock.
 */
package com.lanmera.baseutil.download;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.crypto.DigestUtil;
import com.lanmera.xlog.XLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileDownloadManager {


    private static final String TAG = "DownloadManager";

    /**
     * Same value as DownloadErrorCode.STATUS_OK; returned by the file and directory helpers on
     * success.
     */
    private static final int SUCCESS_CODE = 0;

    /**
     * Appended to the MD5 key for the partial file; onComplete strips everything from the last '-'
     * to get the final name.
     */
    private static final String TEMP_SUFFIX = "-downloading";

    private String dir;

    private DownloadScheduler scheduler;

    /**
     * 正在下载的文件地址
     */
    private Set<String> activeUrls = new HashSet<>();

    /**
     * 下载监听列表
     */
    private Map<String, Set<TaskListener>> listeners;

    /**
     * Reentrant, which matters because fetch holds it while an error path calls notifyListeners,
     * which locks again.
     */
    private Lock lock = new ReentrantLock();


    public FileDownloadManager(String dir) {
        this.dir = dir;
        this.scheduler = new DownloadScheduler(DeviceInfo.getCpuCount() + 1);
    }

    private int createFile(File file) {

        try {
            // createNewFile returns false when the file already exists, mapped to
            // ERROR_FILE_EXISTS; an IOException maps to ERROR_CREATE_FILE.
            if (file.createNewFile()) {
                return SUCCESS_CODE;
            }
            return DownloadErrorCode.ERROR_FILE_EXISTS;
        } catch (IOException e) {
            return DownloadErrorCode.ERROR_CREATE_FILE;
        }

    }

    private void deleteFile(String key) {
        File f = new File(dir + File.separator + key);
        if (f.exists()) {
            if (f.delete()) {
                XLog.warnWithTag(TAG, "delete file " + f.getAbsolutePath() + " success");
            } else {
                XLog.infoWithTag(TAG,"delete file " + f.getAbsolutePath() + " failed");
            }
        }
    }

    /**
     * 内部实现，检查目录和文件是否存在、异常时给到错误处理
     *
     * @param listener 监听回调
     * @param <T>      传入的对象
     */
    private <T extends DownloadRequest> void fetch(T request, ListenerWrapper<T> listener) {
        // Null requests or blank URLs are dropped with no callback at all.
        if (request == null || StringUtils.isEmptyOrNullText(request.getUrl())) {
            return;
        }
        // 文件已下载过，直接回调完成
        String md5 = DigestUtil.md5Hex(request.getUrl().getBytes());
        // Completion is reported on the caller's thread. The final file name has no '-', so
        // onComplete finds no suffix, skips the rename and passes dir/md5 through.
        if (isFileExists(md5)) {
            request.setPath(getFilePath(md5));
            listener.onComplete(request, new File(request.getPath()));
            return;
        }

        //使用锁机制，以保证列表中的数据一致
        try {
            lock.lock();

            String url = request.getUrl();
            if (activeUrls.contains(url)) {
                // 已存在要下载的文件地址，无需启动下载
                // 但需要将监听对象保存起来，以便能在文件生成后在回调中通知到调用方
                addListener(request, listener);
            } else {
                // Errors here go through the wrapper, whose notifyListeners also removes url from
                // activeUrls even though it was not yet added.
                int errCode = prepareDir();
                if (errCode != SUCCESS_CODE) {
                    // 创建数据目录失败
                    notifyError(request, null, errCode, listener);
                    return;
                }

                // Temp file path, e.g. dir/<md5>-downloading; ensureFile keeps an existing one so
                // HttpDownloader can resume from its length.
                File oriFile = new File(dir, md5 + TEMP_SUFFIX);

                errCode = ensureFile(oriFile);
                if (errCode != SUCCESS_CODE) {
                    notifyError(request, null, errCode, listener);
                    return;
                }

                // 将开启下载的地址登记
                activeUrls.add(url);
                // The wrapper is the callback, so HttpDownloader's progress, error and completion
                // all pass through it on a pool thread.
                scheduler.download(request, oriFile, listener);
            }
        } finally {
            lock.unlock();
        }
    }

    private void fetchByKey(String key, ListenerWrapper listener) {
        // The key string becomes the request URL, so fetch hashes it again like any URL.
        DownloadRequest request = new DownloadRequest(key);
        this.fetch(request, listener);
    }


    /**
     * 监听文件下载的回调
     */
    private class ListenerWrapper<T extends DownloadRequest> implements DownloadCallback<T> {

        /**
         * Null for the no-listener overloads; the wrapper still renames the file and notifies
         * waiting listeners.
         */
        private TaskListener<T> listener;

        @Override
        public void onProgress(int percent) {
            // Only this listener gets progress; listeners added through addListener receive only
            // the final outcome.
            if (listener != null) {
                listener.onProgress(percent);
            }
        }

        @Override
        public void onError(T request, File tempPath, @DownloadErrorCode int code) {
            if (listener != null) {
                listener.onError(request, code);
            }
            notifyListeners(request, false, code);
        }

        @Override
        public void onComplete(T request, File tempPath) {
            String filename = tempPath.getName();
            // 去掉临时文件后缀，目录不变
            int lastTempSuffix = filename.lastIndexOf("-");
            String targetPath = dir + File.separator + filename.substring(0, lastTempSuffix > 0 ? lastTempSuffix : filename.length());
            // The path is set before the rename, so with ERROR_RENAME the request still carries
            // the target path.
            request.setPath(targetPath);
            // The rename is attempted only when a suffix was found.
            if (lastTempSuffix > 0 && !tempPath.renameTo(new File(targetPath))) {
                // 文件重命名失败
                onError(request, tempPath, DownloadErrorCode.ERROR_RENAME);
                return;
            }
            // 不是通过addListener方式添加的对象，在直接下载完成后通知监听对象
            if (listener != null) {
                listener.onSuccess(request);
            }

            // notifyListeners removes the URL from both listeners and activeUrls after notifying.
            // 通过addListener添加的监听对象，在下载完成后通知
            notifyListeners(request, true, SUCCESS_CODE);
        }

        public TaskListener<T> getListener() {
            return listener;
        }

        private <R extends DownloadRequest> void notifyListeners(R request, boolean onComplete, int code) {
            lock.lock();
            try {
                // Early returns here still reach the finally block, so the URL is freed even with
                // no waiting listeners.
                if (listeners == null) {
                    return;
                }
                Set<TaskListener> currentListeners = listeners.get(request.getUrl());
                if (currentListeners == null || currentListeners.isEmpty()) {
                    return;
                }
                // Waiting listeners are called while the lock is held, then the whole set for the
                // URL is dropped.
                for (TaskListener listener : currentListeners) {
                    if (onComplete) {
                        listener.onSuccess(request);
                    } else {
                        listener.onError(request, code);
                    }
                }
                listeners.remove(request.getUrl());
            } finally {
                activeUrls.remove(request.getUrl());
                lock.unlock();
            }
        }

        private ListenerWrapper(@Nullable TaskListener<T> listener) {
            this.listener = listener;
        }
    }

    private <T extends DownloadRequest> void notifyError(T request, File tempPath, final @DownloadErrorCode int code, ListenerWrapper<T> listener) {
        listener.onError(request, tempPath, code);
    }

    private <T extends DownloadRequest> void addListener(T request, ListenerWrapper<T> listener) {
        String url = request.getUrl();
        TaskListener<T> taskListener = listener.getListener();
        // Wrappers without a TaskListener add nothing; their request simply relies on the download
        // already running.
        if (taskListener == null) {
            return;
        }
        // The map is created lazily, on the first waiting listener.
        if (listeners == null) {
            listeners = new HashMap<>(4);
        }
        if (listeners.containsKey(url)) {
            listeners.get(url).add(taskListener);
        } else {
            // A Set, so the same TaskListener added twice for one URL is notified once.
            Set<TaskListener> currentListeners = new HashSet<>(2);
            currentListeners.add(taskListener);
            listeners.put(url, currentListeners);
        }
    }

    private int prepareDir() {
        if (StringUtils.isEmptyOrNullText(dir)) {
            return DownloadErrorCode.ERROR_DIR_INVALID;
        }
        File dataDir = new File(dir);
        // mkdirs runs only when the directory is missing.
        if (!dataDir.exists() && !dataDir.mkdirs()) {
            return DownloadErrorCode.ERROR_MKDIR_FAILED;
        }
        return SUCCESS_CODE;
    }

    private int ensureFile(File oriFile) {
        // An existing temp file is kept as is, so its bytes are resumed rather than discarded.
        if (oriFile.exists()) {
            return SUCCESS_CODE;
        }
        return createFile(oriFile);
    }

    /**
     * 判断文件是否存在
     *
     * @param fileMd5 原始资源地址的md5
     * @return 是否存在
     */
    public boolean isFileExists(String fileMd5) {
        File file = new File(dir + File.separator + fileMd5);
        // isFile excludes a directory with the same name.
        return file.isFile() && file.exists();
    }

    /**
     * 按原始地址删除对应的文件
     *
     * @param url 原始资源地址
     */
    public void deleteByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String key = DigestUtil.md5Hex(url.getBytes());
        deleteByKey(key);
    }

    /**
     * 按对应的key删除对应的文件
     *
     * @param key 原始资源地址的key，使用getKey(url)生成
     */
    public void deleteByKey(String key) {
        // Only the finished file is checked, so a -downloading temp file for the key is left in
        // place.
        if (isFileExists(key)) {
            deleteFile(key);
        }
    }

    /**
     * 解析下载地址下载断点续传文件。进度无回调，下载完成后不会回调
     *
     * @param request 下载请求表示
     */
    public <T extends DownloadRequest> void download(T request) {
        fetch(request, new ListenerWrapper(null));
    }

    /**
     *  解析下载地址下载断点续传文件，主要过程都会触发回调
     *
     * @param request 下载请求表示
     * @param listener 下载监听回调
     */
    public <T extends DownloadRequest> void download(T request, TaskListener<T> listener) {
        fetch(request, new ListenerWrapper(listener));
    }

    /**
     * 解析下载地址下载断点续传文件。进度无回调，下载完成后不会回调
     *
     * @param key 资源地址key
     */
    public void downloadByKey(String key) {
        fetchByKey(key, new ListenerWrapper(null));
    }

    /**
     * 解析下载地址下载断点续传文件，主要过程都会触发回调
     *
     * @param resUrl   文件地址
     * @param listener 下载监听器
     */
    public void downloadByKey(String resUrl, TaskListener<DownloadRequest> listener) {
        fetchByKey(resUrl, new ListenerWrapper(listener));
    }

    /**
     * 获取文件的key值
     *
     * @param url 原始资源地址
     * @return 经过计算后的key
     */
    public String getKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Same MD5 hex of the default-charset bytes that fetch uses, so it matches stored file
        // names.
        return DigestUtil.md5Hex(url.getBytes());
    }

    /**
     * 获取原始地址对应文件的存储路径
     *
     * @param url 原始资源地址
     * @return 文件在存储介质上的路径
     */
    public String getPathByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return getFilePath(DigestUtil.md5Hex(url.getBytes()));
    }

    /**
     * 获取key对应文件的地址
     *
     * @param key  原始地址的key
     * @return 存储的文件路径
     */
    public String getFilePath(String key) {
        if (isFileExists(key)) {
            return dir + File.separator + key;
        }
        return null;
    }

    /**
     * 检查是否存在对应的文件，兼容传入文件路径的方式
     *
     * @param url  文件地址
     * @return 是否已经下载过了
     */
    public boolean isDownloaded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // The argument is first tried as a path, and any existing file or directory there
            // counts; otherwise it is hashed as a URL.
            File file = new File(url);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {

        }
        String key = DigestUtil.md5Hex(url.getBytes());
        return isFileExists(key);
    }

    /**
     * 清理对象
     */
    public void clear() {
        // Running downloads are not stopped; when one ends, notifyListeners finds no waiting set
        // and only removes the URL again.
        activeUrls.clear();
        if (listeners != null) {
            listeners.clear();
        }
    }
}
