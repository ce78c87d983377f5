/*
 * HttpResource subclass whose shouldFetch returns true for any data, including null.
 */
package com.xiaomi.commonlib.http;

public abstract class ValidatedHttpResource<ResultType, RequestType> extends HttpResource<ResultType, RequestType> {

    @Override
    protected boolean shouldFetch(ResultType data) {
        return true;
    }

}
