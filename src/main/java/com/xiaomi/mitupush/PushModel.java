/*
 * Registers this device with the backend push service through PushRegisterApi, asynchronously and
 * fire-and-forget, since the result is only logged.
 */
package com.xiaomi.mitupush;

import android.text.TextUtils;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.device.DeviceUtils;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.library.thread.Logger2;

import io.reactivex.schedulers.Schedulers;

public class PushModel {

    public static void registerDevice(String pushId, String userAccount) {
        String imei = DeviceInfo.getImeiFor(AppContext.getAppContext());
        String type = "imei";
        // The literal string "null" is treated like an empty ID. The type stays "imei" when the
        // Android ID is used, and only the OAID fallback changes it. So an empty IMEI with Android
        // ID "abc" sends "abc" with type "imei".
        if (TextUtils.isEmpty(imei) || "null".equals(imei)) {
            imei = DeviceUtils.getAndroidId(AppContext.getAppContext());
            if (TextUtils.isEmpty(imei) || "null".equals(imei)) {
                imei = DeviceIdManager.getOaid();
                type = "oaid";
            }
        }

        // The device ID fills the alias query parameter and pushId fills regId. The call runs on
        // the IO executor and its result is delivered on the main executor.
        RetrofitManager.getInstance()
                .createService(PushRegisterApi.class)
                .register(imei,type,userAccount,pushId, "Android")
                .subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getMainExecutor()))
                .subscribe(response -> {
                    Logger2.debug("PushModel", "success");
                }, e -> {
                    Logger2.debug("PushModel", "error");
                });

    }
}
