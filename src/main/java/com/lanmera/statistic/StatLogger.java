/*
 * Receives tagged debug and error text; callers supply the sink.
 */
package com.lanmera.statistic;

public interface StatLogger {
    void debug(String tag, String message);
    void error(String tag, String message);
}
