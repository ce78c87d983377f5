package com.xiaomi.ai.error;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): an error the engine
 * reports to its capabilities.
 */
public class AivsError {
    private final int errorCode;
    private final String errorMessage;

    public AivsError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
