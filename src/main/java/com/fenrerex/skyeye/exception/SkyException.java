package com.fenrerex.skyeye.exception;

/**
 * A SkyEye failure: a bad configuration or a step of the memory monitor that cannot run.
 */
public class SkyException extends RuntimeException {

    public SkyException(String message) {
        super(message);
    }
}
