package com.lanmera.statistic;

/**
 * An uploader's answer: the HTTP status of the upload (or a negative code when it failed before
 * any answer) and the text that came with it.
 */
public class StatisticResponse {

    private final int code;

    private final String reason;

    public StatisticResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
