/*
 * Base dispatcher that download runners report back to: it decides whether the current network
 * suits a task's priority, persists status changes and turns them into task callbacks, and polls
 * for pause or stop requests while saving progress. Subclasses supply queueing, deletion,
 * concurrency limits and rescheduling. updateStatusWithError calls scheduleReschedule after a
 * success, failure or pause, so the freed slot can be filled. The constructor takes the context
 * from the transfer manager and the task store from the settings object, so both must be ready
 * before a dispatcher is built.
 */
package com.calrovo.common.filetransfer.download;

import android.content.Context;

import com.calrovo.common.filetransfer.core.DownloadInfo;
import com.calrovo.common.filetransfer.core.StopRequestException;
import com.calrovo.common.filetransfer.core.TaskMessage;
import com.calrovo.common.filetransfer.core.TaskStatus;
import com.calrovo.common.filetransfer.core.TransferConfig;
import com.calrovo.common.filetransfer.core.TransferManager;
import com.calrovo.common.filetransfer.db.TaskRepository;
import com.lanmera.baseutil.CrashInitializer;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 下载任务的抽象分发器，负责维护任务状态，任务消息分发
 */
public abstract class AbstractDownloadDispatcher {

    //下载任务管理器
    protected TransferManager downloadManager;
    //上下文对象
    protected Context context;
    //线程池
    protected ThreadPoolExecutor executor;
    //数据库
    protected TaskRepository database;
    //下载配置
    protected TaskDispatcher settings;

    public AbstractDownloadDispatcher(TransferManager downloadManager, ThreadPoolExecutor executor,
                                      TaskDispatcher downloadSettings) {
        this.downloadManager = downloadManager;
        this.executor = executor;
        this.context = downloadManager.getContext();
        this.settings = downloadSettings;
        this.database = downloadSettings.getTaskDb();
    }

    /**
     * 【抽象方法】在进入队列之前做一些准备工作，也可以对任务进行拦截，
     * 该方法是在任务添加到任务队列之前进行调用
     * @param task
     */
    public abstract void prepare(DownloadInfo task);

    /**
     * 【抽象方法】删除任务，以及该任务涉及的文件
     * @param task
     */
    public abstract void deleteTask(DownloadInfo task);

    /**
     * 【抽象方法】获取最大的并发数
     * @return
     */
    public abstract int getMaxConcurrent();

    /**
     * 【抽象方法】获取正在运行中的任务数量
     * @return
     */
    public abstract int getRunningCount();

    /**
     * 【抽象方法】在任务完成或者失败之后，继续调度
     */
    public abstract void scheduleReschedule();

    /**
     *【抽象方法】根据配置对任务进行分发
     * @param task 任务
     * @param immediate 是否立即轮询任务队列
     */
    public abstract void dispatch(DownloadInfo task, boolean immediate);

    /**
     * 网络是否允许下载
     * @param context 上下文
     * @param task 任务
     * @return true：允许立即运行；false：不允许运行
     */
    public boolean isNetworkAllowed(Context context, DownloadInfo task) {
        //网络未连接则不允许执行
        if (!CrashInitializer.isNetworkConnected(context)) {
            // The connection check runs first, so a disconnected device blocks every priority,
            // HIGH included.
            return false;
        }

        int networkType = -1;

        //优先级为100时允许任何网络环境进行下载
        if(task.getPriority() == TransferConfig.LimitConstants.HIGH) {
            return true;
        }

        //优先级为10时只允许在网络类型为0时执行任务
        if(task.getPriority() == TransferConfig.LimitConstants.LOW){
            // LOW priority runs only when the reported type is Wi-Fi; every cellular type returns
            // false.
            networkType = CrashInitializer.getNetworkType(context);
            return networkType == CrashInitializer.NETWORK_WIFI ? true : false;
        }

        //优先级为11时只允许在网络类型为1到4时执行任务
        if(task.getPriority() == TransferConfig.LimitConstants.MID){
            networkType = CrashInitializer.getNetworkType(context);
            // MID priority accepts only the four cellular types. Wi-Fi or an unrecognised type
            // falls to default and returns false, so a MID task waits while on Wi-Fi.
            switch (networkType){
                case CrashInitializer.NETWORK_2G:
                case CrashInitializer.NETWORK_3G:
                case CrashInitializer.NETWORK_4G:
                case CrashInitializer.NETWORK_5G:
                    return true;
                    default:
                        return false;
            }
        }

        // Any priority other than HIGH, LOW and MID may run on any connected network.
        return true;

    }

    /**
     * 检测任务状态，如果暂停或者取消任务，则抛出异常停止任务
     */
    public void checkPauseOrStop(DownloadInfo task) throws StopRequestException {
        // The thread-count field acts as a control flag here. It is read and then reset to 10
        // before the check, so a request value of 40 or 30 is acted on once and later checks see
        // 10 and pass.
        int state = task.getThreadCount();
        task.setThreadCount(10);
        if (state == 40) {
            throw new StopRequestException(TransferConfig.ErrorCodes.USER_PAUSE, "user pause transfer");
        } else if (state == 30) {
            // On a stop, the file and records are removed before the exception unwinds the runner,
            // which then reports FAILED with the USER_STOP code.
            deleteTask(task);
            throw new StopRequestException(TransferConfig.ErrorCodes.USER_STOP, "user stop transfer");
        }
    }

    /**
     * 更改状态
     * @param task
     * @param status
     */
    public void updateStatus(DownloadInfo task, int status){
        // With a null error, a FAILED status falls back to UNKNOWN_ERROR.
        updateStatusWithError(task, status, null);
    }

    /**
     * 更改状态，携带错误码
     * @param task
     * @param status
     * @param error
     */
    public void updateStatusWithError(DownloadInfo task, int status, StopRequestException error){
        // Status and error code are set before the task is persisted, so the stored row holds the
        // new state before any callback runs.
        task.setStatus(status);
        if(error != null){
            task.setErrorCode(error.getFinalStatus());
        };

        //保存任务状态
        database.updateTask(task);

        // Success, failure and pause each trigger scheduleReschedule. RUNNING and any other status
        // are only persisted, and MD5_CHECK also fires the verify callback.
        if(status == TaskStatus.StatusCode.SUCCESS){
            task.onSuccess();
            scheduleReschedule();
        } else if (status == TaskStatus.StatusCode.FAILED) {
            if(error != null){
                task.onFail(error.getFinalStatus(), error.getMessage());
            }else{
                task.onFail(TransferConfig.ErrorCodes.UNKNOWN_ERROR, "unknow error");
            }
            scheduleReschedule();
        } else if( status == TaskStatus.StatusCode.PAUSED){
            // A pause is reported through onFail, carrying the pause error code.
            task.onFail(error.getFinalStatus(), error.getMessage());
            scheduleReschedule();
        } else if(status == TaskStatus.StatusCode.MD5_CHECK){
            task.onVerify();
        }
    }

    /**
     * 调度任务延迟执行
     * @param message
     * @param delay
     */
    public void scheduleDelayed(TaskMessage message, long delay){
        downloadManager.sendCommandDelayed(message, delay);
    }

    /**
     * 保存当前进度  通知进度   检查任务状态
     * @param state
     * @param task
     * @throws StopRequestException
     */
    public void saveProgress(DownloadTask.DownloadState state, DownloadInfo task) throws StopRequestException {

        // Called after each chunk is written. The pause/stop check runs before the database write,
        // so a pause or stop throws before this chunk's progress is stored.
        task.setDownloadedBytes(state.currentBytes);
        task.setTotalBytes(state.totalBytes);
        task.onProgress(state.speedKbps);
        checkPauseOrStop(task);
        database.updateTask(task);
    }

}
