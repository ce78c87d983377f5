/*
 * Runs file downloads for media videos through the TransferManager library and saves the media and
 * its ci row to the database when one finishes, then tells listeners. Shared state is two static
 * collections: taskMap holds every task, and listeners holds weakly referenced observers.
 * putPendingTask parks a task under media id plus ci. addTask moves it under its url and either
 * starts it or marks it waiting once three are downloading. Library callbacks find the task by
 * that url, notify listeners, drop it and start the next waiting task.
 */
package com.xiaomi.businesslib.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calrovo.common.filetransfer.core.TaskSettings;
import com.calrovo.common.filetransfer.core.TransferManager;
import com.calrovo.common.filetransfer.core.TransferTask;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.database.EntityConverter;
import com.xiaomi.businesslib.database.MediaFileUtil;
import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaEntity;
import com.xiaomi.businesslib.database.model.DataBaseModel;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.utils.WeakAny;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class DownloadManager {

    private static final String TAG = "DownLoadMgr";
    /**
     * The same DownloadTask object is keyed by mediaid+ci while pending and by its download url
     * from addTask on.
     */
    private static Map<String, DownloadTask> taskMap = new HashMap<>();
    /**
     * Each listener is wrapped in WeakAny and skipped when get() returns null. A dead wrapper
     * stays in the set until clearListeners, because findListenerRef never matches it.
     */
    private static Set<WeakAny<DownloadListener>> listeners = new HashSet<>();

    /**
     * Limit checked by addTask before starting a task; initDownloader also passes it to the
     * library as the thread count.
     */
    private static final int MAX_RUNNING_TASKS = 3;

    /**
     * The library reports by the url set on the request, which is also the task's taskMap key, so
     * each handler can find its task.
     */
    private static com.calrovo.common.filetransfer.core.DownloadListener downloadCallback = new com.calrovo.common.filetransfer.core.DownloadListener() {
        @Override
        public void onSuccess(String url, String path) {
            Logger2.log(TAG, "onSuccess = " + url);
            handleSuccess(url, path);
        }

        @Override
        public void onStateChange(String url, int oldState, int newState) {

        }

        @Override
        public void onProgress(@Nullable String url, float percent, float eta) {
            handleProgress(url, percent);
        }

        @Override
        public void onFail(String url, int errorCode, String errorMessage) {
            Logger2.log(TAG, "onFail = " + url + " errCode = " + errorCode + " msg = " + errorMessage);
            handleFail(url, errorCode, errorMessage);
        }

        @Override
        public void onVerify(String url) {

        }
    };

    /**
     * findListenerRef compares by identity against live refs, so adding the same object twice
     * keeps one entry; a null listener is ignored.
     */
    public static void addListener(DownloadListener listener) {
        WeakAny<DownloadListener> weakRef = findListenerRef(listener);
        if (listener != null && weakRef == null) {
            WeakAny<DownloadListener> newWeakRef = new WeakAny<DownloadListener>(listener) {
            };
            listeners.add(newWeakRef);
        }
    }

    public static void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    private static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns the request of the first task, in HashMap order, whose video ci equals the given
     * one. A matching task that is still pending has no request, so null comes back.
     */
    private static TransferTask findDownloadTask(VideosBean videosBean) {
        if (videosBean == null) return null;

        Set<Map.Entry<String, DownloadTask>> entrys = taskMap.entrySet();
        TransferTask request = null;
        for (Map.Entry<String, DownloadTask> entryItem : entrys) {
            DownloadTask task = entryItem.getValue();
            VideosBean taskVideo = task.video;
            if (task != null && taskVideo != null) {
                if (taskVideo.ci.equals(videosBean.ci)) {
                    request = task.request;
                    break;
                }
            }
        }
        return request;
    }

    /**
     * Returns STATE_INVALID when no task shares the ci. The loop has no break, so with several
     * matches the entry visited last in HashMap order decides.
     */
    public static int getTaskStatus(VideosBean videosBean) {
        if (videosBean == null) return TaskState.STATE_INVALID;

        Set<Map.Entry<String, DownloadTask>> entrys = taskMap.entrySet();
        int taskState = TaskState.STATE_INVALID;
        for (Map.Entry<String, DownloadTask> entryItem : entrys) {
            DownloadTask task = entryItem.getValue();
            VideosBean taskVideo = task.video;
            if (task != null && taskVideo != null) {
                if (taskVideo.ci.equals(videosBean.ci)) {
                    taskState = task.state;
                }
            }
        }
        return taskState;
    }

    /**
     * Only DOWNLOADING tasks fill a slot; idle and waiting ones are not counted.
     */
    private static int countRunningTasks() {
        int count = 0;
        Set<Map.Entry<String, DownloadTask>> entrys = taskMap.entrySet();
        for (Map.Entry<String, DownloadTask> entryItem : entrys) {
            DownloadTask task = entryItem.getValue();
            if (task != null && task.state == TaskState.STATE_DOWNLOADING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Creates the audio directory, then configures the library to save there, with
     * MAX_RUNNING_TASKS threads, two retries and one redirect.
     */
    public static void initDownloader() {
        String path = MediaFileUtil.getAudioDir();
        createDir(path);

        TransferManager.getInstance(AppConfig.getApplication()).initSynchronized(new TaskSettings.Builder()
                .setThreadCount(MAX_RUNNING_TASKS)
                .setRetryCount(2)
                .setDirectory(path)
                .setMaxRedirects(1)
                .build());
    }

    /**
     * Writes the media row and its ci row in one DataBaseModel call. handleSuccess sets
     * video.file_path first, so the stored ci row carries the downloaded path.
     */
    private static void insertMediaAndCiToDb(DownloadTask task) {
        if (task == null) return;

        Logger2.log(TAG, "insertMediaAndCiToDB");

        MediaEntity mediaEntity = EntityConverter.toMediaEntity(task.media);
        CiEntity ciEntity = EntityConverter.toCiEntity(task.video);
        new DataBaseModel().insertMediaWithCi(mediaEntity, ciEntity);
    }

    private static WeakAny<DownloadListener> findListenerRef(DownloadListener listener) {
        Iterator<WeakAny<DownloadListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakAny<DownloadListener> ref = iterator.next();
            DownloadListener cur = ref.get();
            if (cur != null && listener == cur) {
                return ref;
            }
        }
        return null;
    }

    /**
     * Example: mediaid 12, ci "ab", url U. A pending task under "12ab" is moved to key U; if there
     * is none, a fresh IDLE task is made. With three others already downloading it becomes
     * WAITING, otherwise it starts at once.
     */
    public static void addTask(MediaBean media, VideosBean videosBean, String url) {
        if (media == null || videosBean == null || TextUtils.isEmpty(url)) {
            return;
        }
        String taskKey = media.mediaid + videosBean.ci;
        DownloadTask task = taskMap.get(taskKey);
        if (task == null) {
            task = new DownloadTask();
            task.media = media;
            task.video = videosBean;
            task.state = TaskState.STATE_IDLE;
        } else {
            taskMap.remove(taskKey);
        }

        // Pending tasks are keyed by media id and ci; started tasks are keyed by their url.
        taskMap.put(url, task);

        int curWorkingCount = countRunningTasks();
        Logger2.log(TAG, "currTaskRunningCount = " + curWorkingCount);
        if (curWorkingCount >= MAX_RUNNING_TASKS) {
            task.state = TaskState.STATE_WAITING;
        } else {
            startTask(task, url);
        }
    }

    /**
     * Parks a task without starting it; a later addTask with the same mediaid and ci takes this
     * object. Putting the same pair again replaces the earlier task.
     */
    public static void putPendingTask(MediaBean media, VideosBean videosBean) {
        if (media == null || videosBean == null) {
            return;
        }
        DownloadTask task = new DownloadTask();
        task.media = media;
        task.video = videosBean;
        task.state = TaskState.STATE_IDLE;

        String taskKey = media.mediaid + videosBean.ci;
        taskMap.put(taskKey, task);
    }

    /**
     * Listeners are called before the entry is removed. Like handleSuccess, this then calls
     * startNextWaiting.
     */
    private static void handleFail(String url, int errorCode, String errorMessage) {
        // Only url-keyed tasks are found here; an unknown url goes straight to startNextWaiting.
        DownloadTask task = taskMap.get(url);
        if (task != null) {
            // A task missing media or video returns here, before removal and before
            // startNextWaiting.
            if (task.isInvalid()) {
                return;
            }
            if (listeners.size() != 0) {
                for (WeakAny<DownloadListener> ref : listeners) {
                    DownloadListener listener = ref.get();
                    if (listener != null) {
                        listener.onFail(task, errorCode, errorMessage);
                    }
                }
            }
            taskMap.remove(url);
        }

        startNextWaiting();
    }

    /**
     * Only forwards progress; the task's state and the map are left as they are.
     */
    private static void handleProgress(String url, float progress) {
        DownloadTask task = taskMap.get(url);
        if (task != null) {
            if (task.isInvalid()) return;
            if (listeners.size() == 0) {
                return;
            }
            for (WeakAny<DownloadListener> ref : listeners) {
                DownloadListener listener = ref.get();
                if (listener != null) {
                    listener.onProgress(task, progress);
                }
            }
        }
    }

    private static void handleSuccess(String url, String path) {
        DownloadTask task = taskMap.get(url);
        if (task != null && !task.isInvalid()) {
            // The path is set before the database write, so both the ci row and the listeners see
            // it.
            task.video.file_path = path;
            insertMediaAndCiToDb(task);

            if (listeners.size() != 0) {
                for (WeakAny<DownloadListener> ref : listeners) {
                    DownloadListener listener = ref.get();
                    if (listener != null) {
                        listener.onSuccess(task);
                    }
                }
            }
            taskMap.remove(url);
        }

        startNextWaiting();
    }

    /**
     * Finds the wrapper by identity; a listener never added, or already collected, leaves the set
     * unchanged.
     */
    public static void removeListener(DownloadListener listener) {
        WeakAny<DownloadListener> weakRef = findListenerRef(listener);
        if (listener != null && weakRef != null) {
            listeners.remove(weakRef);
        }
    }

    /**
     * Removes only an entry still under mediaid+ci. A task already moved by addTask stays under
     * its url and its download is not cancelled.
     */
    public static void removeTask(MediaBean media, VideosBean videosBean) {
        if (media == null || videosBean == null) {
            return;
        }

        String taskKey = media.mediaid + videosBean.ci;
        taskMap.remove(taskKey);
    }

    /**
     * key is the download url, and the file goes to MediaFileUtil.getAudioPath(mediaid). Without
     * media the method returns and the state does not change. State and request are set before the
     * library starts, so countRunningTasks and cancelTask see the task at once.
     */
    private static void startTask(DownloadTask task, String key) {
        String url = key;
        MediaBean mediaBean = task.media;
        if (mediaBean == null) return;

        TransferTask request = new com.calrovo.common.filetransfer.core.DownloadTask.Builder()
                .setUrl(url)
                .setSavePath(MediaFileUtil.getAudioPath(mediaBean.mediaid))
                .setListener(downloadCallback)
                .build();
        task.state = TaskState.STATE_DOWNLOADING;
        task.request = request;

        TransferManager.getInstance(AppConfig.getApplication()).startDownload(request);
    }

    /**
     * Starts one WAITING task for the slot a finished task gave up. It picks the first in HashMap
     * order, which is not the order tasks were queued.
     */
    private static void startNextWaiting() {
        Set<Map.Entry<String, DownloadTask>> entrys = taskMap.entrySet();
        for (Map.Entry<String, DownloadTask> entry : entrys) {
            DownloadTask task = entry.getValue();
            String taskUrl = entry.getKey();
            if (task.state == TaskState.STATE_WAITING) {
                startTask(task, taskUrl);
                return;
            }
        }
    }

    /**
     * Looks up by ci. Nothing happens when no started task matches. The transfer stops, deletes its
     * file and fails with 501 (user stop), which removes the task from the table.
     */
    public static void cancelTask(VideosBean videosBean) {
        TransferTask task = findDownloadTask(videosBean);
        if (task != null) {
            TransferManager.getInstance(AppConfig.getApplication()).cancelTask(task);
        }
    }

    /**
     * Called with the task still in taskMap; onSuccess comes after the database write.
     */
    public interface DownloadListener {
        void onSuccess(DownloadTask task);

        void onProgress(DownloadTask task, float progress);

        void onFail(DownloadTask task, int errorCode, String errorMessage);
    }

    /**
     * INVALID means no matching task. New and pending tasks are IDLE, addTask sets WAITING when
     * slots are full, and startTask sets DOWNLOADING. Finished tasks leave the map instead of
     * changing state.
     */
    public interface TaskState {
        int STATE_INVALID = -1;
        int STATE_IDLE = 0;
        int STATE_WAITING = 1;
        int STATE_DOWNLOADING = 2;
    }

    /**
     * Binds a media, its video and the library request; request stays null until startTask.
     */
    public static class DownloadTask {
        public MediaBean media;
        public VideosBean video;
        public TransferTask request;
        public int state;

        /**
         * The handlers skip such tasks, because the success path needs both beans to build the
         * database rows.
         */
        public boolean isInvalid() {
            return media == null || video == null;
        }
    }
}
