/*
 * Records wall-clock start and stop times in shared static fields, so elapsed() reports the
 * milliseconds between the latest start() and stop() calls.
 */
package com.lanmera.statistic.debug;

public class Stopwatch {

    public static long startTime;

    public static long stopTime;

    public static long elapsed() {
        return stopTime - startTime;
    }

    public static void reset() {
        startTime = 0L;
        stopTime = 0L;
    }

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static void stop() {
        stopTime = System.currentTimeMillis();
    }
}
