package com.lanmera.statistic;

/**
 * A stat queue that is set up wrongly (no uploader, or uploaders that do not match the config).
 */
public class StatException extends RuntimeException {

    public StatException(String message) {
        super(message);
    }
}
