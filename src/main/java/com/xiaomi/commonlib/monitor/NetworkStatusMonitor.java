/*
 * Tracks the device's connectivity as a singleton. init stores the application context, records
 * the starting state through readState and registers a receiver. Each broadcast runs
 * onConnectivityChanged, which reads the state again, ignores repeats, and shifts the old state
 * into previous (and into previousConnected if it was connected). The resulting triple goes first
 * to a snapshot of the listeners, then to LiveEventBus. readState needs the stored context, so
 * init must run first; until then getCurrent returns null.
 */
package com.xiaomi.commonlib.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.lanmera.baseutil.CrashInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity broadcasts. On each change of network type or state it tells its listeners
 * and posts a NetConnectEvent on LiveEventBus with the current state, the previous one and the
 * last connected one.
 */
public class NetworkStatusMonitor {

    public interface NetworkChangeListener {
        /**
         * preConnect stays null until a change away from a connected state has happened, so
         * listeners must handle null there.
         */
        void onNetworkChanged(NetworkState cur, NetworkState pre, NetworkState preConnect);
    }

    /** Network type (CrashInitializer.getNetworkType: 0 = wifi ..., -1 = none) and connection state. */
    public static class NetworkState {
        public final int type;
        public final NetworkInfo.State state;

        public NetworkState(int type, NetworkInfo.State state) {
            this.type = type;
            this.state = state;
        }

        public boolean isConnected() {
            return state == NetworkInfo.State.CONNECTED;
        }

        /**
         * Only type and state are compared; a null argument counts as different.
         */
        boolean sameAs(NetworkState other) {
            return other != null && other.type == type && other.state == state;
        }
    }

    public static class NetConnectEvent implements LiveEvent {
        public final NetworkState cur;
        public final NetworkState pre;
        public final NetworkState preConnect;

        public NetConnectEvent(NetworkState cur, NetworkState pre, NetworkState preConnect) {
            this.cur = cur;
            this.pre = pre;
            this.preConnect = preConnect;
        }
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NetworkStatusMonitor instance;

    private final List<NetworkChangeListener> listeners = new ArrayList<>();
    private Context context;
    private NetworkState current;
    private NetworkState previous;
    private NetworkState previousConnected;

    public static NetworkStatusMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkStatusMonitor.class) {
                if (instance == null) {
                    instance = new NetworkStatusMonitor();
                }
            }
        }
        return instance;
    }

    /** Reads the current state and registers for connectivity changes (once). */
    public synchronized void init(Context context) {
        // Later calls return here and their context is ignored, so this code registers the
        // receiver at most once.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        current = readState();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public NetworkState getCurrent() {
        return current;
    }

    public void addListener(NetworkChangeListener listener) {
        synchronized (listeners) {
            // A listener already present, by equals, is not added twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(NetworkChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private NetworkState readState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing or unavailable active network becomes type -1 DISCONNECTED, so every way of
        // losing the network compares as one state.
        if (info != null && info.isAvailable()) {
            return new NetworkState(CrashInitializer.getNetworkType(context), info.getState());
        }
        return new NetworkState(-1, NetworkInfo.State.DISCONNECTED);
    }

    void onConnectivityChanged() {
        NetworkState state = readState();
        NetConnectEvent event;
        synchronized (this) {
            // Broadcasts that repeat the same type and state are dropped, so listeners see only
            // real transitions.
            if (state.sameAs(current)) {
                return;
            }
            previous = current;
            // Example: wifi CONNECTED to none sets previousConnected to wifi; a later change from
            // none to mobile keeps wifi there, because none was not connected.
            if (previous != null && previous.isConnected()) {
                previousConnected = previous;
            }
            current = state;
            event = new NetConnectEvent(current, previous, previousConnected);
        }
        List<NetworkChangeListener> copy;
        // Callbacks get a copy, so a listener can add or remove listeners during its callback, and
        // no lock is held while it runs.
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (NetworkChangeListener listener : copy) {
            listener.onNetworkChanged(event.cur, event.pre, event.preConnect);
        }
        LiveEventBus.get(NetConnectEvent.class).post(event);
    }
}
