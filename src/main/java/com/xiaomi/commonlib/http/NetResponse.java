package com.xiaomi.commonlib.http;

/**
 * The business envelope {code, msg, data}. Other hosts' bodies are rewritten into it on the way in
 * (ResponseBodyWrapper), so code 200 means success for every service.
 */
public class NetResponse<T> implements DataProtocol {
    public static final int SUCCESS_CODE = 200;

    private int code;
    private String msg;
    private T data;

    public boolean success() {
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NetResponse{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
