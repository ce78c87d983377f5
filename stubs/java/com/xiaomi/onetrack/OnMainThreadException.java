package com.xiaomi.onetrack;

/**
 * Stand-in of the Xiaomi OneTrack analytics SDK (not served): thrown by calls that must not run
 * on the main thread.
 */
public class OnMainThreadException extends Exception {
    public OnMainThreadException(String message) {
        super(message);
    }
}
