package com.elrerel.sdk.common.account;

import java.util.concurrent.TimeUnit;

/** Stand-in for the payment SDK's service-token future (the SDK is not rebuilt). */
public interface IServiceTokenFuture {
    IServiceTokenResult get();

    IServiceTokenResult get(long timeout, TimeUnit unit);

    boolean isCancelled();

    boolean isDone();
}
