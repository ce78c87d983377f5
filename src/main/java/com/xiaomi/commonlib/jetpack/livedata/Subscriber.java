package com.xiaomi.commonlib.jetpack.livedata;

import androidx.lifecycle.LiveData;

import com.xiaomi.commonlib.livedata.LiveDataObserver;

/**
 * Observer handed to BaseLiveDataKt.subscribe: it is attached to the LiveData it observes and can
 * unsubscribe itself.
 */
public abstract class Subscriber<T> extends LiveDataObserver<T> {

    public final void attach(LiveData<T> liveData) {
        setLiveData(liveData);
    }

    public final void unsubscribe() {
        detach();
    }
}
