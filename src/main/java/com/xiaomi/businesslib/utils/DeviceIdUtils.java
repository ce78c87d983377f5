/*
 * Supplies device identifiers. getDeviceId tries several sources in a fixed order and falls back
 * to a random UUID persisted in the "miTuSysCache" preferences, and getHashedDeviceId hashes that
 * result. A separate visitor id is generated once and cached in the same store.
 */
package com.xiaomi.businesslib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanmera.baseutil.common.DeviceUtil;
import com.lanmera.baseutil.crypto.HashUtils;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.library.thread.PreferenceUtil;
import com.xiaomi.library.thread.RefStore;

import java.util.UUID;

public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        // Each later source is tried only while the value is still null or empty, so the first
        // non-empty one wins: OAID, then RefStore, then DeviceUtil, then RefStore's fallback, then
        // the stored UUID.
        String deviceId = DeviceIdManager.getOaid();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = RefStore.getDeviceId(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.getDeviceId(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = RefStore.getFallbackDeviceId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getOrCreateUuid(context);
        }
        return deviceId;
    }

    public static String getHashedDeviceId(Context context){
        String deviceId = getDeviceId(context);
        return HashUtils.hash(deviceId);
    }



    /**
     * 获取本地缓存的 UUID，没有时生成并保存
     */
    public static String getOrCreateUuid(Context context) {
        String uuid = "";
        SharedPreferences sp = PreferenceUtil.getPreferences(context, "miTuSysCache");
        if (sp != null) {
            uuid = sp.getString("uuid", "");
        }
        // An empty stored value counts as absent, so a fresh random UUID is generated and written
        // back with apply(), which saves asynchronously; later calls read the same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * 访客设备号：固定前缀加随机 UUID，截取 32 位并缓存
     */
    public static String getVisitorDeviceId(Context context) {
        String deviceId = "";
        SharedPreferences sp = PreferenceUtil.getPreferences(context, "miTuSysCache");
        if (sp != null) {
            deviceId = sp.getString("visitor_device_id", "");
        }
        if (TextUtils.isEmpty(deviceId)) {
            String mDId = "2916139e";
            String v_deviceId = "" + UUID.randomUUID().toString().toLowerCase().replace("-", "");
            // The UUID without dashes is 32 hex characters. After the 8-character prefix the
            // string is 40 long, so the cut keeps the prefix plus the UUID's first 24 characters.
            deviceId = (mDId+v_deviceId).substring(0, 32);
            sp.edit().putString("visitor_device_id", deviceId).apply();
        }
        return deviceId;
    }
}
