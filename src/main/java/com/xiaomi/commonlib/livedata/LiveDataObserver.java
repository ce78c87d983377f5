package com.xiaomi.commonlib.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.jetbrains.annotations.Nullable;

/**
 * Observer that keeps a reference to the {@link LiveData} it is attached to,
 * so it can detach itself later.
 *
 * @param <T> The type of data held by the instance.
 */
public abstract class LiveDataObserver<T> implements Observer<T> {
    /**
     * Currently subscribing {@link LiveData} object.
     */
    @Nullable
    private LiveData<T> liveData;

    /**
     * Detach from current {@link LiveData}.
     */
    public final void detach() {
        // Does nothing until setLiveData has recorded a LiveData. The stored reference is kept
        // after removal, so getLiveData still returns it.
        if (liveData != null) {
            liveData.removeObserver(this);
        }
    }

    @Nullable
    public final LiveData<T> getLiveData() {
        return liveData;
    }

    /**
     * This only records the reference. Subscribing to the LiveData is left to the caller.
     */
    public final void setLiveData(@Nullable LiveData<T> liveData) {
        this.liveData = liveData;
    }
}
