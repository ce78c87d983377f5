/*
 * Upload-side dispatcher that the task dispatcher uses for every non-type-1 task. Its concurrency
 * limit comes from the manager's upload thread count, and its running count from the tasks in
 * state 2. dispatch checks status, network and that limit in order; it marks a task as waiting
 * with an error code and a fail callback, or marks it running and goes on to runTask, which only
 * counts retry attempts. scheduleReschedule posts a delayed RESCHEDULE command so that waiting
 * uploads get another try.
 */
package com.calrovo.common.filetransfer.download;

import com.calrovo.common.filetransfer.core.DownloadInfo;
import com.calrovo.common.filetransfer.core.TaskMessage;
import com.calrovo.common.filetransfer.core.TaskStatus;
import com.calrovo.common.filetransfer.core.TransferConfig;
import com.calrovo.common.filetransfer.core.TransferManager;
import com.calrovo.common.filetransfer.core.TransferTask;
import com.calrovo.common.filetransfer.core.UploadTask;

import java.util.concurrent.ThreadPoolExecutor;

public class UploadScheduler extends AbstractDownloadDispatcher {


    public UploadScheduler(TransferManager manager, ThreadPoolExecutor executor, TaskDispatcher scheduler) {
        super(manager, executor, scheduler);
    }

    @Override
    public void prepare(DownloadInfo task) {
        // Registers the task in the manager's upload list, which startQueuedTask scans for waiting
        // or failed uploads.
        downloadManager.addUploadTask(task);
    }

    @Override
    public int getMaxConcurrent() {
        return downloadManager.getUploadThreadCount();
    }

    @Override
    public int getRunningCount() {
        return downloadManager.countTasksByState(2);
    }

    @Override
    public void scheduleReschedule() {
        // The command carries only a URL on its task; the 500 ms delay spaces out the rescheduling
        // rounds.
        TransferTask task = new UploadTask.UploadTaskBuilder().setUrl("http://upload/reschduler").build();
        TaskMessage message = new TaskMessage(TaskMessage.CommandType.RESCHEDULE, task);
        scheduleDelayed(message, 500L);
    }


    @Override
    public void dispatch(DownloadInfo task, boolean isRetry) {
        // The count is read before this task's status changes, so the task being dispatched is not
        // counted.
        int runningCount = getRunningCount();
        int status = task.getStatus();

        // 任务已在运行，不再触发
        if (status == TaskStatus.StatusCode.RUNNING) {
            return;
        }

        // 下载已经完成，直接回调完成
        if (status == TaskStatus.StatusCode.SUCCESS) {
            task.onSuccess();
            return;
        }

        // Network type is checked before the concurrency limit, so a task blocked by both reports
        // NET_TYPE_MISMATCH.
        if (!isNetworkAllowed(downloadManager.getContext(), task)) {
            // 因为没WIFI等间接原因没能执行下载任务，所以状态是等待，且下载项的错误代码等于等待网络是错误代码
            task.setStatus(TaskStatus.StatusCode.WAIT);
            task.setErrorCode(TransferConfig.ErrorCodes.NET_TYPE_MISMATCH);
            task.onFail(TransferConfig.ErrorCodes.NET_TYPE_MISMATCH, "wait network");
            return;
        }

        // With a limit of 2 and 2 tasks already counted, the task waits with TOO_MANY_TASKS until
        // a later reschedule.
        if (runningCount >= getMaxConcurrent()) {
            // 因为超过最大的并行任务数目，不能正常执行下载任务，所以状态是等待，且下载项的错误代码等于并发超过最大是错误代码
            task.setStatus(TaskStatus.StatusCode.WAIT);
            task.setErrorCode(TransferConfig.ErrorCodes.TOO_MANY_TASKS);
            task.onFail(TransferConfig.ErrorCodes.TOO_MANY_TASKS, "too many download job running, please waiting");
            return;
        }

        /**
         * 开始真正执行
         */
        task.setStatus(TaskStatus.StatusCode.RUNNING);

        runTask(task, isRetry);
    }

    /**
     * The attempt count is raised only for retries. TaskDispatcher.canRetry compares it with
     * getMaxRedirects, so each retried dispatch uses up one try.
     */
    public void runTask(DownloadInfo task, boolean isRetry) {
        if (isRetry) {
            task.incrementAttempts();
        }
    }


    @Override
    public void deleteTask(DownloadInfo task) {}
}
