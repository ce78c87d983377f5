package com.xiaomi.commonlib.http;

/**
 * 网络数据请求状态
 */
public enum Status {
    /**
     * 请求成功
     */
    SUCCESS,
    /**
     * 请求错误
     */
    ERROR,
    /**
     * 请求中
     */
    LOADING,
    /**
     * 使用本地数据
     */
    LOCALDATA,
    /**
     * 本地数据失效
     */
    REMOVE_LOCALDATA
}
