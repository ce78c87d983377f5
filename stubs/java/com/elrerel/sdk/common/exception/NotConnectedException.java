package com.elrerel.sdk.common.exception;

/** Stand-in for the payment SDK's error (the SDK is not rebuilt): the device is offline (code 4). */
public class NotConnectedException extends ConnectionException {
    public NotConnectedException() {
        super(4, "the device is offline", null);
    }

    public NotConnectedException(String message) {
        super(4, message, null);
    }

    public NotConnectedException(Throwable cause) {
        super(4, String.valueOf(cause), cause);
    }
}
