/*
 * Base for a unit of work whose body comes from createRunnable and whose outcome is reported to an
 * optional Listener. Subclasses implement schedule to run the work on a TaskExecutor.
 */
package com.fenrerex.skyeye;

import com.fenrerex.skyeye.exception.SkyException;
import com.fenrerex.skyeye.log.SkyEyeLog;

public abstract class SkyTask {

    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_NORMAL = 2;

    /**
     * Equals PRIORITY_NORMAL, so 2.
     */
    public static final int PRIORITY_DEFAULT = PRIORITY_NORMAL;


    public int sequence;

    public int type;

    public boolean logEnabled;

    /**
     * May be null; notifySuccess and notifyFailure then do nothing.
     */
    public Listener listener;

    private int taskId;

    /**
     * Each run asks createRunnable for a fresh body; a SkyException becomes onFailure, any other
     * exception escapes without a listener call, and onSuccess fires only when the body returns
     * normally.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (SkyTask.this.logEnabled) {
                    SkyEyeLog.log("run operator: " + getOperatorName());
                }
                createRunnable().run();
                notifySuccess(SkyTask.this);
            } catch (SkyException e) {
                notifyFailure(SkyTask.this, e);
            }
        }
    };

    public SkyTask(int taskId, Listener listener) {
        this.taskId = taskId;
        this.listener = listener;
    }

    protected abstract String getOperatorName();

    public abstract Runnable createRunnable();

    public abstract void schedule(int priority, TaskExecutor executor);

    /**
     * 获取任务对应的任务.
     */
    public Runnable getRunnable() {
        return runnable;
    }

    /**
     * 获取任务ID.
     */
    public int getTaskId() {
        return taskId;
    }

    public void notifySuccess(SkyTask task) {
        if (listener != null) {
            listener.onSuccess(task);
        }
    }

    public void notifyFailure(SkyTask task, SkyException exception) {
        if (listener != null) {
            listener.onFailure(task, exception);
        }
    }

    public interface Listener {

        void onSuccess(SkyTask task);

        void onFailure(SkyTask task, SkyException exception);

    }

}
