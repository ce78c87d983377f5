/*
 * Pairs a command code with an optional task, the payload TaskHandler reads from Message.obj. Both
 * fields are set once in the constructor. CommandType lists the codes as source-only ints, and
 * describeCommand maps them to log text.
 */
package com.calrovo.common.filetransfer.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TaskMessage {
    private int code;
    private TransferTask task;

    public TaskMessage(int code, TransferTask task) {
        this.code = code;
        this.task = task;
    }

    public int getCode() {
        return code;
    }

    public TransferTask getTask() {
        return task;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandType {
        int START = 1;
        int STOP = 2;
        int RESUME = 3;
        int PAUSE = 4;
        int RESCHEDULE = 5;
        int SYNC = 6;
    }

    /**
     * Any value outside 1 to 6 returns the fallback text instead of throwing.
     */
    public static String describeCommand(int cmd) {
        switch (cmd) {
            case CommandType.START:
                return "start task";
            case CommandType.STOP:
                return "stop task";
            case CommandType.RESUME:
                return "resume task";
            case CommandType.PAUSE:
                return "pause task";
            case CommandType.RESCHEDULE:
                return "re-schdule task";
            case CommandType.SYNC:
                return "sync task";
            default:
                return "unknow cmd";
        }
    }
}
