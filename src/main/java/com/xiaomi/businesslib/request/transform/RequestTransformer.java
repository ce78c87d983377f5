package com.xiaomi.businesslib.request.transform;

import okhttp3.h0;

public abstract class RequestTransformer {

    /**
     * Returns the request to send; this may be the input unchanged.
     */
    public abstract h0 transform(h0 newRequest);
}
