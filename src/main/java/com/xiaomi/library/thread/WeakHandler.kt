/*
 * Handler base that holds its target only through a WeakReference, and runs on the current or a
 * given looper.
 */
package com.xiaomi.library.thread

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Handler with weak reference
 */
abstract class WeakHandler<T> : Handler {
    private val ref: WeakReference<T>

    constructor(o: T) : super() {
        ref = WeakReference(o)
    }

    constructor(o: T, looper: Looper) : super(looper) {
        ref = WeakReference(o)
    }

    /**
     * Null once the target has been collected.
     */
    val reference: T?
        get() = ref.get()
}
