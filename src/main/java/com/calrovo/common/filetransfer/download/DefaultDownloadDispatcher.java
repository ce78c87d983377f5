/*
 * Concrete dispatcher that keeps tasks in the transfer manager's list and limits concurrency to
 * the manager's download thread count. It runs each admitted task as an HttpDownloadTask on the
 * shared executor. dispatch ignores tasks already running and reports finished files as done. It
 * parks a task in WAIT with an error code when the network or the concurrency limit rejects it,
 * and otherwise marks it RUNNING and submits it. Reschedule requests go back through the manager
 * as delayed messages.
 */
package com.calrovo.common.filetransfer.download;

import android.text.TextUtils;

import com.calrovo.common.filetransfer.core.DownloadInfo;
import com.calrovo.common.filetransfer.core.DownloadTask;
import com.calrovo.common.filetransfer.core.TaskMessage;
import com.calrovo.common.filetransfer.core.TaskStatus;
import com.calrovo.common.filetransfer.core.TransferConfig;
import com.calrovo.common.filetransfer.core.TransferManager;
import com.calrovo.common.filetransfer.core.TransferTask;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 默认的下载任务分发器
 */
public class DefaultDownloadDispatcher extends AbstractDownloadDispatcher {

    public DefaultDownloadDispatcher(TransferManager downloadManager, ThreadPoolExecutor executor,
                                     TaskDispatcher settings) {
        super(downloadManager, executor, settings);
    }

    @Override
    public void prepare(DownloadInfo task) {
        // There is no interception: every task is handed straight to the manager.
        downloadManager.addDownloadTask(task);
    }

    @Override
    public void deleteTask(DownloadInfo task) {
        // The partial or finished file is removed first, then the stored record, then the
        // manager's in-memory entry.
        File file = new File(task.getSavePath());
        if(file.exists()){
            file.delete();
        }
        database.deleteTask(task);
        downloadManager.removeDownloadTask(task);
    }

    @Override
    public int getMaxConcurrent() {
        return downloadManager.getDownloadThreadCount();
    }

    @Override
    public int getRunningCount() {
        return downloadManager.countTasksByState(1);
    }

    @Override
    public void scheduleReschedule() {
        // Rescheduling is sent as a message, so queue polling happens 500 ms later through the
        // manager rather than inside the status update that triggered it.
        TransferTask task = new DownloadTask.Builder().setUrl("http://download/reschduler").build();
        TaskMessage message = new TaskMessage(TaskMessage.CommandType.RESCHEDULE, task);
        scheduleDelayed(message, 500L);
    }

    @Override
    public void dispatch(DownloadInfo task, boolean immediate) {
        // Sampled once at entry; the concurrency check below compares against this value.
        int runningCount = getRunningCount();
        int currentState = task.getStatus();
        // A task already marked RUNNING is left alone, so repeated dispatch calls never submit it
        // twice.
        if (currentState == TaskStatus.StatusCode.RUNNING) {
            return;
        }
        if (currentState == TaskStatus.StatusCode.SUCCESS) {
            String fileName = task.getSavePath();
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(fileName);
                // A SUCCESS task whose file exists at the recorded total size is reported done
                // with no network access. Otherwise its progress is resynced from disk and it
                // falls through to download again; for example, with a total of 1000 and a
                // 600-byte file, downloadedBytes becomes 600.
                if (file.exists() && file.length() == task.getTotalBytes()) {
                    //文件已存在，无需下载
                    task.onSuccess();
                    return;
                } else {
                    syncFileLength(task);
                }
            }
        }
        if (!isNetworkAllowed(downloadManager.getContext(), task)) {
            //等待网络
            task.setStatus(TaskStatus.StatusCode.WAIT);
            task.setErrorCode(TransferConfig.ErrorCodes.NET_TYPE_MISMATCH);
            task.onFail(TransferConfig.ErrorCodes.NET_TYPE_MISMATCH, "wait network");
            return;
        } else {
            // For example, with a limit of 3 and 3 tasks running, a fourth task gets WAIT with
            // TOO_MANY_TASKS and stays there until a later dispatch.
            if (runningCount >= getMaxConcurrent()) {
                //正在运行的任务数已达到最大并发数，让其他任务等待
                task.setStatus(TaskStatus.StatusCode.WAIT);
                task.setErrorCode(TransferConfig.ErrorCodes.TOO_MANY_TASKS);
                task.onFail(TransferConfig.ErrorCodes.TOO_MANY_TASKS, "too many download job running, please waiting");
                return;
            }
        }

        //开启下载
        task.setStatus(TaskStatus.StatusCode.RUNNING);
        // Status becomes RUNNING before submission, so a second dispatch that arrives before the
        // runner starts returns early.
        submitTask(task, immediate);
    }

    public void submitTask(DownloadInfo task, boolean immediate) {
        if (immediate) {
            //立即下载时增加尝试次数
            task.incrementAttempts();
        };
        HttpDownloadTask downloadTask = new HttpDownloadTask(context, task, this);
        executor.submit(downloadTask);
    }

    //同步文件的长度
    public void syncFileLength(DownloadInfo task) {
        // The attempt and last-progress counters are reset, then the on-disk length is taken as
        // the downloaded count, or 0 when the file is missing.
        task.setAttempts(0);
        task.setLastProgress(0);
        File file = new File(task.getSavePath());
        long length = 0;
        if(file.exists()){
            length = file.length();
        };
        if (length != task.getDownloadedBytes()) {
            task.setDownloadedBytes(length);
        }
        database.updateTask(task);

    }
}
