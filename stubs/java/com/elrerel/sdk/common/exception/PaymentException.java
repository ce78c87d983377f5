package com.elrerel.sdk.common.exception;

/** Stand-in for the payment SDK's error of a payment step (the SDK is not rebuilt): a code and a message. */
public class PaymentException extends Exception {
    private final int errorCode;

    public PaymentException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public PaymentException(String message) {
        this(1, message, null);
    }

    public PaymentException(Throwable cause) {
        this(1, String.valueOf(cause), cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
