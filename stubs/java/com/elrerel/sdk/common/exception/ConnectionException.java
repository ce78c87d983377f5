package com.elrerel.sdk.common.exception;

/** Stand-in for the payment SDK's error (the SDK is not rebuilt): the billing server could not be reached (code 3). */
public class ConnectionException extends PaymentException {
    public ConnectionException() {
        super(3, "the billing server could not be reached", null);
    }

    public ConnectionException(String message) {
        super(3, message, null);
    }

    public ConnectionException(Throwable cause) {
        super(3, String.valueOf(cause), cause);
    }

    protected ConnectionException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
