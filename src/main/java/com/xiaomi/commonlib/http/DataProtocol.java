package com.xiaomi.commonlib.http;

/**
 * Marks a class as a bean of the servers' JSON, read and written by Gson.
 */
public interface DataProtocol {
}
