/*
 * Provides the app's shared executors and main-thread posting. cacheExecutor is a pool sized from
 * the CPU count; its priority queue orders PriorityTask entries by their priority number, and
 * rejected tasks are passed to the single-thread work executor. Periodic jobs on the scheduled
 * executor are stored under an int id, so cancelScheduled can stop them later. The work executor,
 * the scheduled executor, the id-to-future map and the main Handler are held in StrongCache
 * instances whose create() builds them. Every thread these pools make is named after its pool and
 * sets its own process priority when it starts.
 */
package com.lanmera.baseutil;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.lanmera.baseutil.cache.BaseCache;
import com.lanmera.baseutil.cache.StrongCache;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("all")
public class ThreadUtils {

    private static final int CPU_COUNT;
    private static final int CORE_POOL_SIZE;
    private static final int MAX_POOL_SIZE;
    /**
     * incrementAndGet means the first id handed out is 1.
     */
    private static final AtomicInteger taskIdCounter = new AtomicInteger();
    /**
     * POOL_SIZE is a compile-time constant, so using it here before its declaration still gives 4.
     */
    private static final BaseCache<Map<Integer, Future>> scheduledFutures = new StrongCache<Map<Integer, Future>>() {
        @Override
        protected Map<Integer, Future> create() {
            return new ConcurrentHashMap<>(POOL_SIZE);
        }
    };
    private static final BaseCache<Handler> mainHandler = new StrongCache<Handler>() {
        @Override
        protected Handler create() {
            return new Handler(Looper.getMainLooper());
        }
    };
    private static final Comparator<? super Runnable> taskComparator = new PriorityComparator();
    private static final BaseCache<ExecutorService> workExecutor = new StrongCache<ExecutorService>() {
        @Override
        protected ExecutorService create() {
            return createWorkThreadPool("WorkThread");
        }
    };
    private static final BaseCache<ScheduledExecutorService> scheduledExecutor = new StrongCache<ScheduledExecutorService>() {
        @Override
        protected ScheduledExecutorService create() {
            // Threads are named ScheduledThreadExecutor-<id> and run at DEFAULT_PRIORITY.
            return new ScheduledThreadPoolExecutor(0, namedThreadFactory("ScheduledThreadExecutor"));
        }
    };
    private static final ThreadPoolExecutor cacheExecutor;
    /**
     * Posts every command to the main looper, so commands run one at a time on the main thread in
     * the order they were posted.
     */
    private static final Executor serialExecutor = new MainThreadExecutor();
    private static final int POOL_SIZE = 4;
    private static final int DEFAULT_PRIORITY = android.os.Process.THREAD_PRIORITY_BACKGROUND;
    /**
     * Used as the initial capacity of the PriorityBlockingQueue, which itself has no size limit.
     */
    private static final int QUEUE_CAPACITY = POOL_SIZE * 5;

    // static init
    static {
        CPU_COUNT = DeviceInfo.getCpuCount();
        // Static fields are set in textual order, so taskComparator and workExecutor already exist
        // here. Examples: 8 CPUs give core 5 and max 17; 2 CPUs give core 0 and max 5.
        CORE_POOL_SIZE = CPU_COUNT < POOL_SIZE ? 0 : CPU_COUNT / 2 + 1;
        MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
        // The CacheThread threads get priority 8. Rejected tasks are forwarded to the
        // single-thread work executor instead of failing.
        cacheExecutor = new PriorityThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                10, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(QUEUE_CAPACITY, taskComparator),
                newThreadFactory("CacheThread", 8),
                (r, executor) -> workExecutor.get().execute(r)
        );
    }

    private ThreadUtils() {
    }

    /**
     * cancel(true) interrupts the task if it is running. The id is removed from the map only when
     * a future was stored under it.
     */
    public static void cancelScheduled(int taskId) {
        Future future = scheduledFutures.get().get(taskId);
        if (future != null) {
            future.cancel(true);
            scheduledFutures.get().remove(taskId);
        }
    }

    /**
     * Core 0, at most one thread and an unbounded deque: tasks run one after another in submission
     * order, and the idle thread exits after 1 minute. Rejected tasks are dropped silently.
     */
    public static ExecutorService createWorkThreadPool(String name) {
        return new ThreadPoolExecutor(
                0,
                1,
                1,
                TimeUnit.MINUTES,
                new LinkedBlockingDeque<>(),
                namedThreadFactory(name),
                (r, executor) -> {
                    // ignore the rejected runnable.
                }
        );
    }

    /**
     * Same setup as createWorkThreadPool, except the maximum is POOL_SIZE - 1 = 3.
     */
    public static ExecutorService createWorkerPool(String name) {
        return new ThreadPoolExecutor(
                0,
                POOL_SIZE - 1,
                1,
                TimeUnit.MINUTES,
                new LinkedBlockingDeque<>(),
                namedThreadFactory(name),
                (r, executor) -> {
                    // ignore the rejected runnable.
                }
        );
    }

    public static int nextTaskId() {
        return taskIdCounter.incrementAndGet();
    }

    public static Executor getCacheExecutor() {
        return cacheExecutor;
    }

    /**
     * Returns the same pool as getCacheExecutor.
     */
    public static Executor getDefaultExecutor() {
        return cacheExecutor;
    }

    private static ThreadFactory newThreadFactory(String name, int priority) {
        return r -> new NamedThread(priority, name, r);
    }

    public static Executor getSerialExecutor() {
        return serialExecutor;
    }

    public static ThreadFactory namedThreadFactory(String name) {
        return newThreadFactory(name, DEFAULT_PRIORITY);
    }

    /**
     * Removes only pending posts of this exact Runnable from mainHandler; posts made through
     * serialExecutor use a separate Handler and are not touched.
     */
    public static void removeFromMain(Runnable runnable) {
        mainHandler.get().removeCallbacks(runnable);
    }

    public static void runInBackground(Runnable r) {
        // Priority 0 sorts ahead of the plain Runnables that submit wraps at priority 1.
        submitWithPriority(r, 0);
    }

    public static void submitWithPriority(Runnable r, int priority) {
        cacheExecutor.submit(new PriorityTask<>(r, priority));
    }

    public static void schedulePeriodic(int taskId, Runnable task, int delay,
                                        int period) {
        // Delay and period are in seconds. Storing under an id already in use replaces the future
        // kept for that id.
        final ScheduledFuture<?> future = scheduledExecutor.get().scheduleAtFixedRate(
                task, delay, period, TimeUnit.SECONDS);
        scheduledFutures.get().put(taskId, future);
    }

    public static void runOnMain(Runnable runnable) {
        mainHandler.get().post(runnable);
    }

    public static void runOnMainDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds, as Handler.postDelayed expects.
        mainHandler.get().postDelayed(runnable, delay);
    }

    public static void executeOnWorker(Runnable runnable) {
        // The task is wrapped in a PriorityTask, but this executor's deque keeps FIFO order, so
        // the priority has no effect here.
        workExecutor.get().execute(new PriorityTask<>(runnable));
    }

    private static class NamedThread extends Thread {
        private final int priority;

        NamedThread(int priority, String name, Runnable runnable) {
            super(runnable);
            this.priority = priority;
            // Thread ids are unique, giving names such as CacheThread-42.
            setName(name + "-" + getId());
        }

        @Override
        public void run() {
            // Process.setThreadPriority(int) affects the calling thread, so it must run inside
            // run() rather than in the constructor.
            android.os.Process.setThreadPriority(priority);
            super.run();
        }
    }

    private static class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

        PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                   long keepAliveTime, TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue,
                                   ThreadFactory threadFactory,
                                   RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                    threadFactory, handler);
        }

        @NonNull
        @Override
        public Future<?> submit(Runnable task) {
            // Plain Runnables get priority 1, so they sort after runInBackground tasks at 0.
            if (task instanceof PriorityTask) {
                // already a priority task, execute as is.
            } else {
                //wrap original runnable into priority task.
                task = new PriorityTask<>(task, 1);
            }
            execute(task);
            // The returned Future is the queued PriorityTask itself, so cancel and get act on the
            // real task.
            return (Future<?>) task;
        }
    }

    private static class PriorityTask<V> extends FutureTask<V> implements Comparable<PriorityTask> {
        private int priority;

        PriorityTask(Runnable runnable) {
            this(runnable, 0);
        }

        @Override
        public int compareTo(@NonNull PriorityTask another) {
            // Lower numbers sort first, because PriorityBlockingQueue takes its least element: a
            // task at 0 runs before one at 1.
            return priority - another.priority;
        }

        PriorityTask(Runnable runnable, int priority) {
            // The FutureTask result is always null, since a Runnable has no return value.
            super(runnable, null);
            this.priority = priority;
        }

    }

    private static class PriorityComparator implements Comparator<Runnable> {
        @Override
        public int compare(Runnable o1, Runnable o2) {
            boolean p1 = o1 instanceof PriorityTask;
            boolean p2 = o2 instanceof PriorityTask;
            if (p1 && p2) {
                return ((PriorityTask) o1).compareTo((PriorityTask) o2);
            }
            // PriorityTask entries sort after plain Runnables; two plain Runnables compare equal.
            // Runnables passed straight to execute() arrive unwrapped.
            return p1 ? 1 : p2 ? -1 : 0;
        }
    }

    private static class MainThreadExecutor implements Executor {

        private Handler handler;

        MainThreadExecutor() {
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // Posts to the main looper, so commands run on the main thread in posting order.
            handler.post(command);
        }
    }

}
