package com.xiaomi.commonlib.http;

/**
 * A failed request: the server's code and message, or the cause when the call itself failed
 * (no network, timeout, unreadable body). Such a failure has no server code: its code is
 * NETWORK_ERROR.
 */
public class HttpException extends Exception {
    public static final int NETWORK_ERROR = -1;

    private final int errCode;

    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        errCode = NETWORK_ERROR;
    }

    public HttpException(String msg, int errCode) {
        super(msg);
        this.errCode = errCode;
    }

    public HttpException(String msg) {
        this(msg, NETWORK_ERROR);
    }

    public int getErrCode() {
        return errCode;
    }
}
