/*
 * Adds LiveData extensions that pass each non-null current value to an Observer, either once and
 * then detach, or for as long as the subscription lasts, tied to a LifecycleOwner or observed
 * forever.
 */
@file:JvmName("LiveDataKt")

package com.xiaomi.commonlib.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * 扩展LiveData方法。只会观察一次数据。
 *
 * @param owner LifecycleOwner
 * @param observer 观察者
 *
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(t: T?) {
            // Detaches before forwarding, so a null emission also ends the observation without the
            // callback ever being reached.
            removeObserver(this)
            value?.run(observer::onChanged)
        }
    })
}

/**
 * 扩展LiveData方法。只会观察一次数据。
 * @param observer 观察者
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    observeForever(object : Observer<T> {
        override fun onChanged(t: T?) {
            removeObserver(this)
            value?.run(observer::onChanged)
        }
    })
}

/**
 * 订阅 LiveData 的方法，并自定义传参
 * @param owner LifecycleOwner
 * @param subscriber 业务订阅者，自行处理
 */
fun <T> LiveData<T>.subscribe(owner: LifecycleOwner, subscriber: LiveDataObserver<T>) {
    // Hands over this LiveData before observing, so it is already set when the first value is
    // delivered.
    subscriber.setLiveData(this)
    observe(owner, object : Observer<T> {
        override fun onChanged(t: T?) {
            value?.run(subscriber::onChanged)
        }
    })
}

/**
 * 订阅 LiveData 的方法，并自定义传参
 * @param subscriber 业务订阅者，自行处理
 */
fun <T> LiveData<T>.subscribe(subscriber: LiveDataObserver<T>) {
    subscriber.setLiveData(this)
    observeForever(object : Observer<T> {
        override fun onChanged(t: T?) {
            value?.run(subscriber::onChanged)
        }
    })
}
