/*
 * Runs transfer commands on the looper's thread. For each message, dispatch has the task complete
 * its settings-based fields, looks up the matching DownloadInfo from the manager, and hands both
 * to TaskDispatcher. A command without a task reaches the dispatcher with a null DownloadInfo.
 */
package com.calrovo.common.filetransfer.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovo.common.filetransfer.download.TaskDispatcher;

public class TaskHandler extends Handler {
    private TransferManager manager = null;
    private TaskDispatcher callback = null;

    public TaskHandler(Looper l, TransferManager manager, TaskDispatcher callback) {
        super(l);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // obj must hold a TaskMessage; anything else fails this cast with ClassCastException.
        TaskMessage message = (TaskMessage) msg.obj;
        dispatch(message);
    }


    private void dispatch(TaskMessage msg) {
        DownloadInfo downloader = null;
        TransferTask task = msg.getTask();
        if (task != null) {
            task.prepare(manager.getConfig());
            downloader = manager.findTask(msg.getTask());
        }
        callback.handleCommand(msg, downloader);
    }

}
