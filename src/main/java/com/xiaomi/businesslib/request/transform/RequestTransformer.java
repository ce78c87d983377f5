/*
 * Contract for one step that returns a rewritten copy of a request.
 */
package com.xiaomi.businesslib.request.transform;

import okhttp3.Request;

public abstract class RequestTransformer {

    public abstract Request transform(Request newRequest);
}
