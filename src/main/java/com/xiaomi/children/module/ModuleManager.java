/*
 * Keeps one module per concrete class and fans out app-start, sign-in, sign-out and refresh
 * callbacks to them. init wires account events, network reconnects and foreground/background
 * changes to those callbacks. It also runs onAppCreate for the modules registered so far, so
 * modules should be registered before init. A background handler thread repeats a refresh while
 * one is scheduled. Scheduling starts with the singleton and after a move to the background, and
 * stops when the app returns to the foreground.
 */
package com.xiaomi.children.module;

import android.app.Application;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.Logger2;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager implements NetworkStatusMonitor.NetworkChangeListener {

    /**
     * Prevents queuing a second periodic refresh chain; true while a MSG_REFRESH is expected to be
     * pending.
     */
    private boolean scheduled;
    private Application application;
    private final static String TAG = "ModuleManager";
    private static final int MSG_REFRESH = 0X21;
    /**
     * 2500 * 60 = 150000, used as a delay in milliseconds, so refreshes are 150 seconds apart.
     */
    private static final int REFRESH_INTERVAL = 2500 * 60;
    private Handler handler;
    private HandlerThread thread;
    private Map<Class, ModuleLifecycle> modules = new HashMap<>();
    private static ModuleManager instance;

    private ModuleManager() {
        thread = new HandlerThread("module_refresh");
        thread.start();
        // Each handled message queues the next one, so after one send the refresh repeats until
        // removeMessages clears the queue.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_REFRESH) {
                    notifyRefresh();
                    Logger2.info(TAG, "refresh data");
                }
                super.handleMessage(msg);
                sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL);
            }
        };
        // Starts the periodic chain as soon as the singleton exists, before init is called.
        scheduleRefresh();
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public void init(Application app) {
        this.application = app;

        LiveEventBus
                .get(AccountEvent.SignIn.class)
                .observeForever(event -> {
                            if (event == null) {
                                return;
                            }

                            // Only a status of 0 triggers the callbacks; any other status is
                            // ignored.
                            if (event.getStatus() == 0) {
                                notifySignIn();
                            }
                        }
                );

        LiveEventBus
                .get(AccountEvent.SignOut.class)
                .observeForever(event -> {
                    if (event == null) {
                        return;
                    }
                    if (event.getStatus() == 0) {
                        notifySignOut();
                    }
                });

        // Modules registered after this loop never get onAppCreate.
        for (Class item : modules.keySet()) {
            ModuleLifecycle module = modules.get(item);

            if (module != null) {
                module.onAppCreate(application);
            }
        }

        // Covers a session that was already signed in before the sign-in observer was added.
        if (Account.INSTANCE.isLogin()) {
            notifySignIn();
        }

        LiveEventBus.get(NetworkStatusMonitor.NetConnectEvent.class).observeForever(event -> {
            onNetworkChanged(event.cur, event.pre, event.preConnect);
        });

        ActivityMonitor.getInstance().addActivityListener(stateListener);
    }

    /**
     * Moving to the foreground stops the periodic refresh. Moving to the background restarts it
     * and also refreshes once right away.
     */
    private ActivityMonitor.ActivityListener stateListener = state -> {
        if (state == ActivityMonitor.FOREGROUND) {
            cancelScheduledRefresh();
        } else if (state == ActivityMonitor.BACKGROUND) {
            scheduleRefresh();
            notifyRefresh();
        }
    };

    private void scheduleRefresh() {
        if (scheduled) {
            return;
        }
        Logger2.info(TAG, "schedule");
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL);
        }
        scheduled = true;
    }

    private void cancelScheduledRefresh() {
        if (!scheduled) {
            return;
        }
        Logger2.info(TAG, "unSchedule");
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH);
        }
        scheduled = false;
    }

    /**
     * Lookup is by exact concrete class, the same key registerModule uses. The returned type is an
     * unchecked cast chosen by the caller.
     */
    public <M extends ModuleLifecycle> M getModule(Class clazz) {
        if (clazz == null) {
            return null;
        }

        return (M) modules.get(clazz);
    }

    public void registerModule(ModuleLifecycle module) {
        if (module == null) {
            return;
        }

        // A second instance of an already registered class is ignored, so the first one stays.
        if (modules.containsKey(module.getClass())) {
            return;
        }

        modules.put(module.getClass(), module);
    }

    private void notifySignIn() {
        // No callbacks are posted without user info. Each posted task reads the user info again
        // when it runs on the main thread.
        if (Account.INSTANCE.getUserInfo() == null) {
            return;
        }

        for (Class item : modules.keySet()) {

            ModuleLifecycle module = modules.get(item);

            if (module != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        module.onSignIn(Account.INSTANCE.getUserInfo());
                    }
                });
            }
        }
    }

    private void notifySignOut() {
        // Unlike sign-in and refresh, sign-out callbacks run directly on the calling thread.
        for (Class item : modules.keySet()) {

            ModuleLifecycle module = modules.get(item);

            if (module != null) {
                module.onSignOut();
            }
        }
    }

    private void notifyRefresh() {
        // Refresh is skipped while signed out, even when the timer or a reconnect triggers it.
        if (!Account.INSTANCE.isLogin()) {
            return;
        }

        for (Class item : modules.keySet()) {

            ModuleLifecycle module = modules.get(item);

            if (module != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        module.onRefresh();
                    }
                });
            }
        }
    }

    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState cur, NetworkStatusMonitor.NetworkState pre, NetworkStatusMonitor.NetworkState preConnect) {
        // Refreshes only on a change into CONNECTED from a known non-connected state. A null
        // previous state, or staying connected, does nothing.
        if (cur != null && cur.state == NetworkInfo.State.CONNECTED) {
            if (pre != null && pre.state != NetworkInfo.State.CONNECTED) {
                notifyRefresh();
            }
        }
    }
}
