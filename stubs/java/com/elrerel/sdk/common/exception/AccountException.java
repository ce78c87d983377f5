package com.elrerel.sdk.common.exception;

/** Stand-in for the payment SDK's error (the SDK is not rebuilt): the account could not be used (code 5). */
public class AccountException extends PaymentException {
    public AccountException() {
        super(5, "the account could not be used", null);
    }

    public AccountException(String message) {
        super(5, message, null);
    }

    public AccountException(Throwable cause) {
        super(5, String.valueOf(cause), cause);
    }
}
