package com.xiaomi.library.utils

import java.lang.ref.WeakReference

/**
 * Holds its referent weakly: get() gives null once it has been collected.
 */
open class WeakAny<T>(referent: T) {
    private val reference = WeakReference(referent)

    fun get(): T? = reference.get()
}
