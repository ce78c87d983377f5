package com.calrovo.common.filetransfer.core;

/**
 * Ends a transfer with a final status: one of TransferConfig.ErrorCodes or an HTTP status
 * (500, 503).
 */
public class StopRequestException extends Exception {

    private final int finalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        this.finalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, Throwable cause) {
        super(cause);
        this.finalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, Throwable cause) {
        super(message, cause);
        this.finalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return finalStatus;
    }

    /**
     * A response the transfer does not handle: a redirect gives UNHANDLED_REDIRECT, any other
     * UNHANDLED_HTTP_CODE, with the HTTP code in the message.
     */
    public static void throwUnhandledHttpError(int code, String message) throws StopRequestException {
        int finalStatus = code >= 300 && code < 400 ? TransferConfig.ErrorCodes.UNHANDLED_REDIRECT
                : TransferConfig.ErrorCodes.UNHANDLED_HTTP_CODE;
        throw new StopRequestException(finalStatus, "unhandled HTTP code " + code + " " + message);
    }
}
