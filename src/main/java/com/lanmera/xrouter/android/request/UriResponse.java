/*
 * Carries the outcome of a routing request: a result code that stays ResponseCode.UNKNOWN_ERROR
 * until setResultCode is called, an optional message, and a data map that ensureData creates on
 * the first putData.
 */
package com.lanmera.xrouter.android.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a routing request
 */
public class UriResponse {

    private String msg;

    private int resultCode = ResponseCode.UNKNOWN_ERROR; // @see {@link ResponseCode}

    private Map<String, Object> data;

    private void ensureData() {
        if (data == null) {
            data = new HashMap<>(3);
        }
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Unchecked cast: the caller picks T, so a wrong type only fails at the caller's assignment.
     * Returns null when no data has ever been put.
     */
    public <T> T get(String key) {
        return data == null ? null : (T) data.get(key);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void putData(String key, Object obj) {
        ensureData();
        data.put(key, obj);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "UriResponse{" + "resultCode=" + resultCode + ", msg='" + msg + '\'' + '}';
    }
}
