/*
 * Extension functions relaying a LiveData's updates to a given Observer or Subscriber, either
 * bound to a LifecycleOwner or registered forever. Every wrapper reads the LiveData's current
 * value instead of the callback argument and forwards it only when non-null. The observeOnce
 * variants remove themselves on their first callback, so a null first value delivers nothing.
 */
package com.xiaomi.commonlib.jetpack.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(
        owner,
        object : Observer<T> {
            // Unregistering before forwarding keeps a setValue made inside the observer from
            // reaching this wrapper again.
            override fun onChanged(t: T) {
                // 释放
                removeObserver(this)
                // 判断
                val value = this@observeOnce.value
                if (value != null) {
                    observer.onChanged(value)
                }
            }
        })
}

fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    observeForever(object : Observer<T> {

        override fun onChanged(t: T) {
            // 释放
            removeObserver(this)
            // 判断
            val value = this@observeOnce.value
            if (value != null) {
                observer.onChanged(value)
            }
        }
    })
}

fun <T> LiveData<T>.subscribe(owner: LifecycleOwner, subscriber: Subscriber<T>) {
    // Binding comes first because registering an observer can deliver an already set value to
    // onChanged right away.
    subscriber.bind(this)
    observe(owner, Observer {
        notifyObserver(this, subscriber, subscriber::onChanged)
    })
}
fun <T> LiveData<T>.subscribe(subscriber: Subscriber<T>) {
    subscriber.bind(this)
    observeForever(Observer {
        notifyForever(this, subscriber, subscriber::onChanged)
    })
}

private fun <T> notifyForever(liveData: LiveData<T>, subscriber: Subscriber<T>, observer: Observer<T>) {
    liveData.value?.let {
        observer.onChanged(it)
    }
}

private fun <T> notifyObserver(liveData: LiveData<T>, subscriber: Subscriber<T>, observer: Observer<T>) {
    val value = liveData.value
    if (value != null) {
        observer.onChanged(value)
    }
}
