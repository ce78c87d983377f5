/*
 * Adds one-shot and subscriber-style observation helpers to LiveData. Each helper passes the
 * LiveData's current value on to the caller and skips it when that value is null.
 */
@file:JvmName("BaseLiveDataKt")

package com.xiaomi.commonlib.jetpack.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Tied to the owner's lifecycle. The wrapper removes itself on the first change, even when the
 * value is null, so the caller may never be called.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    val wrapper = object : Observer<T> {
        override fun onChanged(t: T) {
            removeObserver(this)
            // Reads LiveData's current value instead of the parameter t, so a null current value
            // means no callback.
            value?.apply {
                observer.onChanged(this)
            }
        }
    }
    this.observe(owner, wrapper)
}

/**
 * Same one-shot logic without a lifecycle. If no change ever arrives, the wrapper stays
 * registered.
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    val wrapper = object : Observer<T> {
        override fun onChanged(t: T) {
            removeObserver(this)
            value?.apply {
                observer.onChanged(this)
            }
        }
    }
    observeForever(wrapper)
}

fun <T> LiveData<T>.subscribe(owner: LifecycleOwner, subscriber: Subscriber<T>) {
    // attach runs before observation begins, so the subscriber receives this LiveData before its
    // first onChanged.
    subscriber.attach(this)
    observe(owner, {
        value?.apply {
            subscriber.onChanged(this)
        }
    })
}

fun <T> LiveData<T>.subscribe(subscriber: Subscriber<T>) {
    subscriber.attach(this)
    // The lambda is not kept, so this observer cannot be removed later.
    observeForever {
        value?.apply {
            subscriber.onChanged(this)
        }
    }
}
