package com.elrerel.sdk.common.exception;

/** Stand-in for the payment SDK's error (the SDK is not rebuilt): the server's answer could not be used (code 6). */
public class ResultException extends PaymentException {
    public ResultException() {
        super(6, "the server's answer could not be used", null);
    }

    public ResultException(String message) {
        super(6, message, null);
    }

    public ResultException(Throwable cause) {
        super(6, String.valueOf(cause), cause);
    }
}
