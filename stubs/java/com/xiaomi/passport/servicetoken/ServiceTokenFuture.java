package com.xiaomi.passport.servicetoken;

import com.xiaomi.accountsdk.futureservice.ClientFuture;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Xiaomi passport SDK's service-token future (the sign-in service is not
 * rebuilt): get() gives the ServiceTokenResult of the request.
 */
public class ServiceTokenFuture extends ClientFuture<ServiceTokenResult> {
    public ServiceTokenFuture(Callable<ServiceTokenResult> work) {
        super(work);
    }
}
