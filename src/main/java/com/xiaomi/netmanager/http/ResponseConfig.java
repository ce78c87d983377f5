package com.xiaomi.netmanager.http;

import java.util.Objects;

/**
 * The layout of a service's JSON answer: the key of its result code, the code that means success
 * and, when the payload sits under a key of its own, that key.
 */
public class ResponseConfig {
    public final int successCode;
    public final String codeKey;
    public final String dataKey;

    public ResponseConfig(int successCode, String codeKey) {
        this(successCode, codeKey, null);
    }

    public ResponseConfig(int successCode, String codeKey, String dataKey) {
        this.successCode = successCode;
        this.codeKey = codeKey;
        this.dataKey = dataKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResponseConfig)) return false;
        ResponseConfig that = (ResponseConfig) o;
        return successCode == that.successCode && Objects.equals(codeKey, that.codeKey)
                && Objects.equals(dataKey, that.dataKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(successCode, codeKey, dataKey);
    }
}
