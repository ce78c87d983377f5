/*
 * Adapts a passport ServiceTokenFuture to the SDK's IServiceTokenFuture interface, wrapping each
 * fetched token in a ServiceTokenResultImpl. The status checks tolerate a null wrapped future, but
 * both get methods call straight through and so need a non-null one.
 */
package com.elrerel.sdk.account;

import com.elrerel.sdk.common.account.IServiceTokenFuture;
import com.elrerel.sdk.common.account.IServiceTokenResult;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;

import java.util.concurrent.TimeUnit;

public class ServiceTokenFutureImpl implements IServiceTokenFuture {

    private ServiceTokenFuture mServiceTokenFuture;

    public ServiceTokenFutureImpl(ServiceTokenFuture serviceTokenFuture) {
        mServiceTokenFuture = serviceTokenFuture;
    }

    @Override
    public IServiceTokenResult get() {
        return new ServiceTokenResultImpl(mServiceTokenFuture.get());
    }

    @Override
    public boolean isCancelled() {
        // A null wrapped future reports neither cancelled nor done, instead of failing.
        return mServiceTokenFuture != null && mServiceTokenFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mServiceTokenFuture != null && mServiceTokenFuture.isDone();
    }

    @Override
    public IServiceTokenResult get(long timeout, TimeUnit unit) {
        // The timeout and unit pass through unchanged to the wrapped future, and its result is
        // wrapped the same way as in get().
        return new ServiceTokenResultImpl(mServiceTokenFuture.get(timeout, unit));
    }
}
