/*
 * Abstraction SkyTask.schedule uses to run task bodies; DirectExecutor runs them inline.
 */
package com.fenrerex.skyeye;

public interface TaskExecutor {

    /**
     * 执行任务
     */
    void execute(Runnable runnable);

    void executeDelayed(Runnable runnable, int priority);

    /**
     * 释放资源.
     */
    void release();
}
