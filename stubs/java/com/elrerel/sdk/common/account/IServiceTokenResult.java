package com.elrerel.sdk.common.account;

/** Stand-in for the payment SDK's service-token result (the SDK is not rebuilt; it reads the token). */
public interface IServiceTokenResult {
    String getServiceToken();
}
