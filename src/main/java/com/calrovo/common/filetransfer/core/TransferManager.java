/*
 * Singleton hub for file transfers. It keeps in-memory maps of download and upload DownloadInfo
 * records keyed by URL, two thread pools, a callback executor, and a HandlerThread whose
 * TaskHandler runs every TaskMessage command. Public calls such as startDownload, cancelTask,
 * deleteTask and scheduleReschedule only wrap a task in a TaskMessage and post it to that handler,
 * so init must have run first. init builds its parts in a fixed order: executors read the config,
 * the dispatcher supplies the repository, the work thread needs the dispatcher, and the sync
 * command needs the handler. When the network comes back, a delayed download reschedule is posted.
 */
package com.calrovo.common.filetransfer.core;

import android.app.Application;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calrovo.common.filetransfer.utils.ExecutorFactory;
import com.xiaomi.library.thread.Logger2;
import com.calrovo.common.filetransfer.db.TaskRepository;
import com.calrovo.common.filetransfer.download.TaskDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 任务管理和统筹中心，控制所有任务的参数和状态
 */
public class TransferManager {

    /**
     * Keyed by DownloadInfo URL, so adding a second info with the same URL replaces the first;
     * countTasksByState and findTask read it, and removeDownloadTask deletes from it.
     */
    private ConcurrentHashMap<String, DownloadInfo> downloadTasks = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, DownloadInfo> uploadTasks = new ConcurrentHashMap<>();
    private TaskRepository taskDb;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TransferManager instance;
    private ThreadPoolExecutor downloadExecutor;
    private ThreadPoolExecutor uploadExecutor;
    private Executor callbackExecutor;
    private Context context;
    private TaskSettings config;
    private HandlerThread workThread;
    private TaskHandler handler;
    private TaskDispatcher dispatcher;
    /**
     * Guards startSyncTask, which throws once this is true; init already calls it once.
     */
    private boolean syncStarted;
    /**
     * Set only after every init step has finished, so a call to init that throws part way can be
     * tried again.
     */
    private boolean initialized;
    /**
     * Monitor shared by initDefault and initSynchronized; init itself takes no lock, so direct
     * callers of init are not serialized.
     */
    private Object lock = new Object();

    private static final String FILES_DIR_NAME = "files";

    /**
     * construct
     *
     * @param application context
     */
    private TransferManager(Context application) {
        // Keeps an application-level context, which lives as long as the process, rather than a
        // shorter-lived one such as an Activity.
        if (application instanceof Application) {
            this.context = application;
        } else {
            this.context = application.getApplicationContext();
        }
    }

    private void startWorkThread() {
        // Runs only once; dispatcher must already be set, which is why initDispatcher comes before
        // this in init.
        if (workThread == null) {
            workThread = new HandlerThread("TransMgr Work Thread");
            workThread.start();
            handler = new TaskHandler(workThread.getLooper(), this, dispatcher);
        }
    }

    private void initSyncTask() {
        startSyncTask();
    }

    private void initExecutors() {
        initDownloadExecutor();
        initUploadExecutor();
    }

    private void initDispatcher() {
        callbackExecutor = ExecutorFactory.createExecutor();
        dispatcher = new TaskDispatcher(this, callbackExecutor);
        // The repository comes from the dispatcher, so queryTaskFromDb returns null until
        // initDispatcher has run.
        taskDb = dispatcher.getTaskDb();
    }

    private void initDownloadExecutor() {
        //init downloadExecutor
        int downloadThreads = getDownloadThreadCount();
        downloadExecutor = ExecutorFactory.createThreadPool(downloadThreads, "download thread");
        // Lets idle core threads exit, so the pool holds no threads while nothing is transferring.
        downloadExecutor.allowCoreThreadTimeOut(true);
    }

    private void initUploadExecutor() {
        //init uploadExecutor
        int uploadThreads = getUploadThreadCount();
        uploadExecutor = ExecutorFactory.createThreadPool(uploadThreads, "upload thread");
        uploadExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * init with default configuration
     */
    private void initDefault() {
        synchronized (lock) {
            init(null);
        }
    }

    public static synchronized TransferManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransferManager(context);
        }
        return instance;
    }

    /**
     * Uses the app's external "download" files dir when storage is mounted and that dir is
     * available, otherwise the private dir from getFallbackDir.
     */
    private static String resolveDownloadDir(Context context) {
        File directory = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalDir = context.getExternalFilesDir("download");
            if (externalDir != null) {
                directory = externalDir;
            }
        }
        if (directory == null) {
            directory = getFallbackDir(context);
        }
        return directory.getAbsolutePath();
    }

    @NonNull
    private static File getFallbackDir(Context context) {
        // Context.getDir creates the directory if needed and names it with an "app_" prefix, so
        // this resolves to app_files.
        return context.getDir(FILES_DIR_NAME, Context.MODE_PRIVATE);
    }

    private void ensureDownloadDir() {
        // Only an empty directory is replaced; a directory given in TaskSettings is kept and just
        // created when missing.
        if (TextUtils.isEmpty(config.directory)) {

            config.directory = resolveDownloadDir(context);
        }
        File dir = new File(config.directory);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so a failure shows up only when a transfer writes
            // there.
            dir.mkdirs();
        }
    }

    private void startNetworkMonitor() {
        // The monitor is not stored in a field; its listener calls resumeAll whenever the status
        // reported is CONNECTED.
        NetWorkStatusMonitor monitor = new NetWorkStatusMonitor(context);
        monitor.addListener(new NetworkReconnectListener());
    }

    public void resumeAll() {
        // Type 1 selects a download reschedule, delivered after 500 ms.
        scheduleReschedule(1, 500L);
    }

    public void startSyncTask() {
        // Because init calls this through initSyncTask, any later direct call throws.
        if (syncStarted) {
            throw new RuntimeException("sync task only can run one time!!!");
        }
        TaskMessage message = new TaskMessage(TaskMessage.CommandType.SYNC, null);
        sendCommand(message);

        syncStarted = true;
    }

    public void scheduleReschedule(int type, long delay) {
        TransferTask task;
        // Only 1 means download; every other value builds the upload variant, which needs no local
        // file check here because UploadTask's own constructor performs it.
        if (type == 1) {
            task = new DownloadTask.Builder().setUrl("http://download/reschduler").build();
        } else {//upload
            task = new UploadTask.UploadTaskBuilder()
                    .setUrl("http://upload/reschduler")
                    .build();
        }
        TaskMessage message = new TaskMessage(TaskMessage.CommandType.RESCHEDULE, task);
        sendCommandDelayed(message, delay);
    }

    public void deleteTask(TransferTask task) {
        TaskMessage message = new TaskMessage(4, task);
        sendCommand(message);
    }

    public void removeDownloadTask(DownloadInfo info) {
        if (info != null) {
            downloadTasks.remove(info.getUrl());
        }
    }

    public void cancelTask(TransferTask task) {
        TaskMessage message = new TaskMessage(TaskMessage.CommandType.STOP, task);
        sendCommand(message);
    }

    public void sendCommand(TaskMessage msg) {
        sendCommandDelayed(msg, 0L);
    }

    public void sendCommandDelayed(TaskMessage msg, long delay) {
        // handler is created in startWorkThread, so posting before init throws
        // NullPointerException.
        Message m = handler.obtainMessage(msg.getCode(), msg);
        handler.sendMessageDelayed(m, delay);
    }

    public void startDownload(TransferTask task) {
        TaskMessage message = new TaskMessage(TaskMessage.CommandType.START, task);
        sendCommand(message);
    }

    public void startUpload(TransferTask task) {
        TaskMessage message = new TaskMessage(2, task);
        sendCommand(message);
    }

    public void addDownloadTasks(ArrayList<DownloadInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        for (DownloadInfo info : infos) {
            addDownloadTask(info);
        }
    }

    public void addDownloadTask(DownloadInfo info) {
        if (info != null) {
            // ConcurrentHashMap rejects null keys, so an info whose URL is null throws here.
            downloadTasks.put(info.getUrl(), info);
        }
    }

    public void addUploadTask(DownloadInfo info) {
        if (info != null) {
            uploadTasks.put(info.getUrl(), info);
        }
    }

    public void addUploadTasks(ArrayList<DownloadInfo> info) {
        if (info == null || info.isEmpty()) {
            return;
        }
        for (DownloadInfo i : info) {
            addUploadTask(i);
        }
    }

    // 网络状态监听
    public class NetworkReconnectListener implements NetWorkStatusMonitor.StatusListener {
        @Override
        public void onStatusChanged(NetWorkStatusMonitor.NetworkStatus status) {
            if (status.state == NetworkInfo.State.CONNECTED) {
                // 通知重启任务
                resumeAll();
            }
        }
    }

    public void init(TaskSettings config) {
        if (initialized) return;

        // A null config falls back to default TaskSettings.
        if (config == null) {
            config = new TaskSettings();
        }

        this.config = config;
        // Executors must come after this.config is set, since the thread counts are read from it.
        initExecutors();
        initDispatcher();
        startWorkThread();
        ensureDownloadDir();
        startNetworkMonitor();
        initSyncTask();
        initialized = true;
    }

    public String getDownloadedPath(String url) {
        DownloadInfo info = queryTaskFromDb(url);
        // A path is returned only when the stored record is SUCCESS; an unknown URL, any other
        // status or a missing repository gives null.
        if (info != null && info.getStatus() == TaskStatus.StatusCode.SUCCESS) {
            return info.getSavePath();
        }
        return null;
    }

    public int countTasksByState(int type) {
        int count = 0;
        ConcurrentHashMap<String, DownloadInfo> tasks = null;
        // Type 1 counts downloads, any other value counts uploads; only entries in RUNNING status
        // are counted.
        if (type == 1) {
            tasks = downloadTasks;
        } else {
            tasks = uploadTasks;
        }
        Set<Map.Entry<String, DownloadInfo>> set = tasks.entrySet();
        for (Map.Entry<String, DownloadInfo> entry : set) {
            if (entry.getValue().getStatus() == TaskStatus.StatusCode.RUNNING) {
                count++;
            }
        }
        return count;
    }

    public DownloadInfo findTask(TransferTask task) {
        if (task == null) {
            return null;
        }
        ConcurrentHashMap<String, DownloadInfo> tasks;
        // UploadTask sets state 2, so uploads reach uploadTasks while state 1 reaches
        // downloadTasks.
        if (task.getState() == 1) {
            tasks = downloadTasks;
        } else {
            tasks = uploadTasks;
        }
        DownloadInfo storedInfo = tasks.get(task.url);
        if (storedInfo != null) {
            // The stored info gets the listener of the task passed in, replacing whatever listener
            // it had.
            storedInfo.setListener(task.listener);
        }
        return storedInfo;
    }

    public DownloadInfo queryTaskFromDb(String url) {
        // Reads the field once into a local so the null check and the query use the same
        // reference.
        TaskRepository taskDb = this.taskDb;
        return taskDb != null ? taskDb.queryByUrl(url) : null;
    }

    public TaskSettings getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public ThreadPoolExecutor getDownloadExecutor() {
        return downloadExecutor;
    }

    public ConcurrentHashMap<String, DownloadInfo> getDownloadTasks() {
        return downloadTasks;
    }

    public int getDownloadThreadCount() {
        // config is null before init, so calling this earlier throws NullPointerException.
        return config.threadCount;
    }

    public int getUploadThreadCount() {
        // Reads the same threadCount as getDownloadThreadCount, so both pools get equal size.
        return config.threadCount;
    }

    public ConcurrentHashMap<String, DownloadInfo> getUploadTasks() {
        return uploadTasks;
    }

    public ThreadPoolExecutor getUploadExecutor() {
        return uploadExecutor;
    }

    public void initSynchronized(TaskSettings config) {
        synchronized (lock) {
            init(config);
        }
    }
}
