/*
 * Builds a b_2 from an account and a ServiceTokenResult by calling its five-String constructor
 * through reflection. An empty or null service id falls back to "passportapi", and a missing
 * device id comes from a new f_2 built on the application context. Any failure in the reflective
 * call is logged and becomes a null return.
 */
package com.xiaomi.feature.account.data;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.library.thread.Logger2;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.lang.reflect.Constructor;

public class PassportInfoFactory {
    private static final String TAG = "PassportInfo";

    public static com.xiaomi.passport.data.b_2 createPassportInfo(Context context, String serviceId, Account account, ServiceTokenResult result) {
        Context appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(serviceId)) {
            serviceId = "passportapi";
        }

        // result must be non-null: it is read outside the try, so a null result throws instead of
        // returning null.
        String deviceId = result.k;
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = new com.xiaomi.passport.utils.f_2(appContext).b();
        }

        // 获取其构造函数，并设置为可访问
        try {
            // Arguments are passed in this order: account name, device id, service id, result.b,
            // result.d. A null account fails inside the try and is caught like any other error, so
            // the method returns null.
            Constructor<com.xiaomi.passport.data.b_2> constructor = com.xiaomi.passport.data.b_2.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(account.name, deviceId, serviceId, result.b, result.d);
        } catch (Exception e) {
            Logger2.d(TAG, "XMPassportInfo build error", e);
        }

        return null;
    }
}
