/*
 * Routes task commands to per-type dispatchers, and keeps stored tasks in step with the files on
 * disk. handleCommand is the entry point: it switches on the message code and calls one private
 * handler. Stop, pause, resume and remove report a missing task to the message task's listener on
 * the shared executor, while start creates and stores a new DownloadInfo. getScheduler lazily
 * builds one dispatcher for type 1 tasks and one for every other type, then reuses them. Restore
 * and queue picking only look at tasks whose device info equals the current process name.
 */
package com.calrovo.common.filetransfer.download;

import android.text.TextUtils;

import com.calrovo.common.filetransfer.utils.ExecutorFactory;
import com.xiaomi.library.thread.Logger2;
import com.lanmera.baseutil.device.DeviceUtils;
import com.calrovo.common.filetransfer.core.DownloadInfo;
import com.calrovo.common.filetransfer.core.DownloadListener;
import com.calrovo.common.filetransfer.core.TaskMessage;
import com.calrovo.common.filetransfer.core.TaskStatus;
import com.calrovo.common.filetransfer.core.TransferConfig;
import com.calrovo.common.filetransfer.core.TransferManager;
import com.calrovo.common.filetransfer.core.TransferTask;
import com.calrovo.common.filetransfer.db.TaskRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * 任务调度
 */
public class TaskDispatcher {

    public static final String TAG = "FileTransfer";
    /**
     * Being a constant true, this makes handleCommand log every command it receives.
     */
    public static final boolean DEBUG = true;

    /**
     * Supplies the context, the download and upload executors, the task maps, per-state counts,
     * thread limits and rescheduling.
     */
    protected TransferManager config;
    private TaskRepository taskDb;
    private AbstractDownloadDispatcher downloadScheduler;
    private AbstractDownloadDispatcher uploadScheduler;
    /**
     * Listener callbacks for missing tasks are posted here, and each started task is given this
     * executor.
     */
    private Executor executor;

    public TaskDispatcher(TransferManager transferManager, Executor executor) {
        super();
        this.config = transferManager;
        this.taskDb = new TaskRepository(transferManager.getContext());
        this.executor = executor;
    }

    /**
     * Type 1 maps to the download dispatcher; any other type, including 0, maps to the upload
     * dispatcher. A null task gives null, so callers that pass a restored or new task always get a
     * dispatcher.
     */
    private AbstractDownloadDispatcher getScheduler(DownloadInfo task) {
        if (task != null) {
            if (task.getType() == 1) {
                if(downloadScheduler == null){
                    downloadScheduler = new DefaultDownloadDispatcher(config, config.getDownloadExecutor(), this);
                }
                return downloadScheduler;
            } else {
                if(uploadScheduler == null){
                    uploadScheduler = new UploadScheduler(config, config.getUploadExecutor(), this);
                }
                return uploadScheduler;
            }
        }
        return null;
    }

    /**
     * Gives false once attempts exceed getMaxRedirects, and otherwise only for the three listed
     * error codes. For example, with a limit of 3, a task with 3 attempts and code 503 is retried,
     * but one with 4 attempts is not.
     */
    private boolean canRetry(DownloadInfo task) {
        if (task.getAttempts() > task.getMaxRedirects()) {
            return false;
        }
        return isRetryableCode(task.getErrorCode());
    }

    /**
     * Any other code, including 0, counts as not retryable, so such failed tasks are removed from
     * the queue.
     */
    private static boolean isRetryableCode(int code) {
        return code == 495 ||
                code == 500 ||
                code == 503;
    }

    /**
     * 同步偏移量
     */
    private void syncOffset(DownloadInfo task) {
        // 仍处于运行状态的任务重置为等待
        if (task.getStatus() == TaskStatus.StatusCode.RUNNING) {
            // Running status comes from the stored record, and no transfer is active after a
            // restore, so the task goes back to waiting and can be picked from the queue again.
            task.setStatus(TaskStatus.StatusCode.WAIT);
        }

        // 获取本地的实际下载的数据大小
        long downloadedBytes = task.getDownloadedBytes();
        // A missing file leaves the length at 0, so the stored progress is reset and the transfer
        // starts from the beginning.
        long sdLength = 0;
        File downloadFile = new File(task.getSavePath());
        if (downloadFile.exists()) {
            sdLength = downloadFile.length();
        }
        // The file on disk wins over the record. A record saying 1000 bytes with an 800-byte file
        // becomes 800.
        if (sdLength != downloadedBytes) {
            task.setDownloadedBytes(sdLength);
        }
    }

    /**
     * Starts at most one queued task per call. It picks the first waiting task for this process,
     * or, if there is none, the first failed one that may be retried. Failed tasks met before
     * that, which cannot be retried, are removed along the way.
     */
    private void startQueuedTask(TaskMessage message) {
        int type = message.getTask().getState();
        // The count of tasks in the message task's state is compared with the download thread
        // count for both lists; at or above it, nothing is started.
        if(config.countTasksByState(type) >= config.getDownloadThreadCount()){
            return;
        }

        boolean scheduled = false;
        // A state of 1 selects the download map and any other value selects the upload map; map
        // iteration order decides which task comes first.
        ConcurrentHashMap<String, DownloadInfo> downloadTasks = (type == 1 ? config.getDownloadTasks() : config.getUploadTasks());

        // find waiting task
        for (Map.Entry<String, DownloadInfo> entry : downloadTasks.entrySet()) {
            DownloadInfo info = entry.getValue();
            // 只有等待可以继续
            if(!TextUtils.equals(info.getDeviceInfo(), DeviceUtils.getProcessName(config.getContext()))){
                continue;
            }
            if(info.getStatus() == TaskStatus.StatusCode.WAIT){
                // isRetry is true here, so dispatch may count this as another attempt.
                getScheduler(info).dispatch(info, true);
                scheduled = true;
                break;
            }
        }
        if (scheduled) {
            // After one task is dispatched, another reschedule is queued right away, so waiting
            // tasks are started one per round until the limit check returns early.
            config.scheduleReschedule(type, 0L);
            return;
        }

        // find failed task that can be retried
        for (Map.Entry<String, DownloadInfo> entry : downloadTasks.entrySet()) {
            DownloadInfo info = entry.getValue();
            if(!TextUtils.equals(info.getDeviceInfo(), DeviceUtils.getProcessName(config.getContext()))){
                continue;
            }

            if (info.getStatus() == TaskStatus.StatusCode.FAILED) {
                if (canRetry(info)) {
                    getScheduler(info).dispatch(info, true);
                    scheduled = true;
                    break;
                } else {
                    // The message is null here, but the task is not, so removeTask never reads the
                    // message on this path.
                    removeTask(null, info);
                }
            }
        }

        if (scheduled) {
            config.scheduleReschedule(type, 0L);
        }
    }

    /**
     * Loads every stored task at sync time, syncs each one's offset with its file and registers it
     * with its dispatcher. Nothing is dispatched here; tasks left waiting are started later by
     * reschedule or start commands.
     */
    private void restoreTasks(TaskMessage message) {
        ArrayList<DownloadInfo> tasks = taskDb.queryAll();
        // A null or empty result from the store means there is nothing to restore.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        for (DownloadInfo info : tasks) {
            if(TextUtils.equals(info.getDeviceInfo(), DeviceUtils.getProcessName(config.getContext()))) {
                // 同步偏移量
                syncOffset(info);
                getScheduler(info).prepare(info);
            }
        }
    }

    private void pauseTask(TaskMessage message, DownloadInfo task) {
        // 下载任务不存在
        if (task == null) {
            // With no stored task, the failure is reported through the listener on the message's
            // own task; a null listener means nobody is told.
            final TransferTask localTask = message.getTask();
            final DownloadListener listener = localTask.getListener();
            if (listener != null) {
                // The callback is posted to the executor rather than called on the command thread.
                ExecutorFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(localTask.getUrl(), TransferConfig.ErrorCodes.TASK_NOT_EXIST, "try to pause not exist task");
                    }
                }, executor);
            }

            return;
        }

        // 下载不是运行状态
        if (task.getStatus() != TaskStatus.StatusCode.RUNNING) {
            task.onFail(TransferConfig.ErrorCodes.TASK_NOT_RUNNING, "try to pause not running task");
            return;
        }

        // For a running task this thread-count value is the only change made here; the status is
        // not touched in this method.
        task.setThreadCount(40);

    }

    private void resumeTask(TaskMessage message, DownloadInfo task) {
        // 下载任务不存在
        if (task == null) {
            // Same missing-task reporting as pause, with a resume-specific message.
            final TransferTask localTask = message.getTask();
            final DownloadListener listener = localTask.getListener();
            if (listener != null) {
                ExecutorFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(localTask.getUrl(), TransferConfig.ErrorCodes.TASK_NOT_EXIST, "try to resume not exist task");
                    }
                }, executor);
            }

            return;
        }

        // 下载任务不是暂停状态
        if (task.getStatus() != TaskStatus.StatusCode.PAUSED) {
            task.onFail(TransferConfig.ErrorCodes.TASK_NOT_PAUSED, "try to resume not puased task");
            return;
        } else {
            // Passing the message on lets startTask refresh the listener, headers, name, md5 and
            // save path from the new request before dispatching.
            startTask(message, task);
        }
    }

    /**
     * 启动下载任务
     */
    private void startTask(TaskMessage message, DownloadInfo task) {
        // With no existing task, a new one is built from the message, registered with its
        // dispatcher and then stored. With an existing task, its fields are updated from the
        // message instead.
        if (task == null) {
            task = new DownloadInfo(message.getTask(), config.getConfig(), config.getContext());
            getScheduler(task).prepare(task);
            taskDb.insertTask(task);
        } else {
            if (message != null) {
                TransferTask localTask = message.getTask();
                if (localTask != null) {
                    task.setFileName(localTask.getFileName());
                    task.setListener(localTask.getListener());
                    task.setHeaders(localTask.getHeaders());
                    task.setMd5(localTask.getMd5());

                    /* 设置要储存的地址 */
                    String oldSavePath = task.getSavePath();
                    String newSavePath = localTask.getSavePath();
                    // The file is moved only when a non-empty new path differs from the old one;
                    // an empty new path keeps the old location.
                    if (!TextUtils.isEmpty(newSavePath) && !TextUtils.equals(oldSavePath, newSavePath)) {
                        // 重命名,迁移数据支持
                        File oldFile = new File(oldSavePath);
                        File newFile = new File(newSavePath);
                        // The task's path is switched to the new one whatever renameTo returns.
                        oldFile.renameTo(newFile);
                        task.setSavePath(newSavePath);
                    }
                }
            }
        }

        task.setExecutor(executor);
        // 开始下载
        getScheduler(task).dispatch(task, false);
    }

    private void stopTask(TaskMessage message, DownloadInfo task) {
        if (task == null) {
            // Same missing-task reporting as pause, with a stop-specific message.
            final TransferTask localTask = message.getTask();
            final DownloadListener listener = localTask.getListener();
            if (listener != null) {
                ExecutorFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(localTask.getUrl(), TransferConfig.ErrorCodes.TASK_NOT_EXIST, "try to stop not exist task");
                    }
                }, executor);
            }

            return;
        }
        // 下载不是运行状态
        if (task.getStatus() != TaskStatus.StatusCode.RUNNING) {
            task.onFail(TransferConfig.ErrorCodes.TASK_NOT_RUNNING, "try to stop not running task");
            return;
        }

        // As with pause, a running task only gets this thread-count value here and keeps its
        // status.
        task.setThreadCount(30);

    }

    public TaskRepository getTaskDb(){
        return taskDb;
    }

    /**
     * Called with the command message and the already stored task, which may be null. The
     * message's task is used for logging when present, and otherwise the stored task's URL is
     * logged.
     */
    public void handleCommand(TaskMessage message, DownloadInfo task) {
        int command = message.getCode();
        if(DEBUG){
            Logger2.debug(TAG, "run cmd: " + TaskMessage.describeCommand(command));
            if(message.getTask() != null) {
                Logger2.debug(TAG, " task url: " + message.getTask().getUrl());
            }else if(task != null){
                Logger2.debug(TAG, " task url: " + task.getUrl());
            }
        }

        // Codes not listed here are ignored without any callback.
        switch (command) {
            case TaskMessage.CommandType.START:
                startTask(message, task);
                break;
            case TaskMessage.CommandType.STOP:
                stopTask(message, task);
                break;
            case TaskMessage.CommandType.RESUME:
                resumeTask(message, task);
                break;
            case TaskMessage.CommandType.PAUSE:
                pauseTask(message, task);
                break;
            case TaskMessage.CommandType.RESCHEDULE:
                //reschedule指令用于处于等待的上传任务发出
                startQueuedTask(message);
                break;
            case TaskMessage.CommandType.SYNC:
                restoreTasks(message);
                break;
        }
    }

    /**
     * A running task goes through stopTask, which acts on the task with the same message. Any
     * other task is handed to its dispatcher's deleteTask, since no callback will clean it up.
     */
    public void removeTask(TaskMessage message, DownloadInfo task) {
        if (task == null) {
            final TransferTask localTask = message.getTask();
            final DownloadListener listener = localTask.getListener();
            if (listener != null) {
                ExecutorFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(localTask.getUrl(), TransferConfig.ErrorCodes.TASK_NOT_EXIST, "try to remove not exist task");
                    }
                }, executor);
            }

            return;
        }

        if (task.getStatus() == TaskStatus.StatusCode.RUNNING) {
            stopTask(message, task);
        } else {
            /**
             * 如果不在运行状态了，则先将上传任务移除，因为没有走回调
             */
            getScheduler(task).deleteTask(task);
        }
    }

}
