/*
 * Listens for system connectivity broadcasts and forwards each one to registered listeners as a
 * NetworkStatus snapshot. The constructor registers a receiver on the given context right away.
 * onReceive calls notifyListeners, which queries ConnectivityManager afresh for each live
 * listener. Listeners are held weakly, so collected ones are skipped, but their entries stay in
 * the list until removeListener drops them.
 */
package com.calrovo.common.filetransfer.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmera.baseutil.CrashInitializer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NetWorkStatusMonitor {

    private Context context;
    private NetworkChangeReceiver receiver;
    private ArrayList<WeakReference<StatusListener>> listeners = new ArrayList<>();


    public NetWorkStatusMonitor(Context context){
        this.context = context;
        receiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        context.registerReceiver(receiver, intentFilter);
    }


    /**
     * Without an active, available network it reports type -1 and DISCONNECTED. Otherwise the type
     * comes from CrashInitializer.getNetworkType and the state from NetworkInfo; the timestamp is
     * the moment of the call.
     */
    private NetworkStatus getCurrentStatus(){
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isAvailable()){
            NetworkStatus status = new NetworkStatus(CrashInitializer.getNetworkType(context),networkInfo.getState());
            return status;
        }else{
            return new NetworkStatus(-1, NetworkInfo.State.DISCONNECTED);
        }
    }


    /**
     * A new status is built for each listener, so each gets its own query and timestamp.
     */
    private void notifyListeners(){
        for(int i=0; i< listeners.size(); ++i){
            StatusListener listener = listeners.get(i).get();
            if(listener != null){
                listener.onStatusChanged(getCurrentStatus());
            }
        }
    }


    public void addListener(StatusListener listener){
        listeners.add(new WeakReference<>(listener));
    }


    /**
     * Compares by identity and removes every matching entry, with i-- keeping the index on the
     * element shifted into the freed slot. Passing null removes entries whose listener has been
     * collected.
     */
    public void removeListener(StatusListener listener){
        for(int i=0; i< listeners.size(); ++i){
            if(listeners.get(i).get() == listener){
                listeners.remove(i--);
            }
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners();
        }
    }


    public class NetworkStatus {
        int networkType;
        NetworkInfo.State state;
        long timestamp;

        public NetworkStatus(int type, NetworkInfo.State status) {
            this.networkType = type;
            this.state = status;
            timestamp = System.currentTimeMillis();
        }
    }

    public interface StatusListener{
        void onStatusChanged(NetworkStatus status);
    }
}
