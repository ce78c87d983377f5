package com.elrerel.sdk.account;

import com.elrerel.sdk.common.account.IServiceTokenResult;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

/**
 * The passport's service-token result as the payment SDK reads it (null when the request failed).
 */
public class ServiceTokenResultImpl implements IServiceTokenResult {
    private final ServiceTokenResult mResult;

    public ServiceTokenResultImpl(ServiceTokenResult result) {
        mResult = result;
    }

    @Override
    public String getServiceToken() {
        return mResult != null ? mResult.b : null;
    }
}
