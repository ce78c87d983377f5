package com.xiaomi.ai.log;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): the engine's log level
 * (3 = verbose); the stand-in engine logs nothing.
 */
public class Logger {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
