package com.xiaomi.passport.servicetoken;

import android.content.Intent;

/**
 * Stand-in for the Xiaomi passport SDK's service-token answer (the sign-in service is not
 * rebuilt). The fields carry the names the app's callers use: b the service token, d its
 * security, e the error code, h the intent of a needed user step, i the sid, j the user id,
 * k the encrypted user id (cUserId), n the account type.
 */
public class ServiceTokenResult {
    public final String b;
    public final String d;
    public final ErrorCode e;
    public final Intent h;
    public final String i;
    public final String j;
    public final String k;
    public final String n;

    public ServiceTokenResult(String sid, String serviceToken, String security, String userId,
                              String cUserId, String accountType) {
        this(sid, serviceToken, security, userId, cUserId, accountType, ErrorCode.ERROR_NONE, null);
    }

    public ServiceTokenResult(String sid, ErrorCode errorCode, Intent intent) {
        this(sid, null, null, null, null, null, errorCode, intent);
    }

    private ServiceTokenResult(String sid, String serviceToken, String security, String userId,
                               String cUserId, String accountType, ErrorCode errorCode, Intent intent) {
        this.i = sid;
        this.b = serviceToken;
        this.d = security;
        this.j = userId;
        this.k = cUserId;
        this.n = accountType;
        this.e = errorCode;
        this.h = intent;
    }

    @Override
    public String toString() {
        return "ServiceTokenResult{sid=" + i + ", error=" + e + ", userId=" + j + "}";
    }

    public enum ErrorCode {
        ERROR_NONE,
        ERROR_NO_ACCOUNT,
        ERROR_USER_INTERACTION_NEEDED,
        ERROR_CANCELLED
    }
}
