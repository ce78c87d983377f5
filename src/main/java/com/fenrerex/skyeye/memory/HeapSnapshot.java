package com.fenrerex.skyeye.memory;

import android.os.Debug;

import java.util.Locale;

/**
 * The process's memory at one moment: the Java heap in use and its limit, and the native heap in
 * use, in bytes.
 */
public class HeapSnapshot {

    public final long javaUsed;

    public final long javaMax;

    public final long nativeUsed;

    public final long time;

    public HeapSnapshot(long javaUsed, long javaMax, long nativeUsed) {
        this.javaUsed = javaUsed;
        this.javaMax = javaMax;
        this.nativeUsed = nativeUsed;
        this.time = System.currentTimeMillis();
    }

    public static HeapSnapshot take() {
        Runtime runtime = Runtime.getRuntime();
        return new HeapSnapshot(runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory(),
                Debug.getNativeHeapAllocatedSize());
    }

    /**
     * The share of the Java heap limit in use, 0 to 1.
     */
    public float getUsedRatio() {
        return javaMax <= 0 ? 0f : (float) javaUsed / javaMax;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "java %.1f/%.1f MB (%d%%), native %.1f MB",
                javaUsed / 1048576f, javaMax / 1048576f, (int) (getUsedRatio() * 100), nativeUsed / 1048576f);
    }
}
