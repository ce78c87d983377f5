/*
 * Reads device traits for Android: the Wi-Fi MAC address by one of two routes chosen by API level,
 * its MD5 hash, a serial number cached in cachedSerial, vendor ROM version names read from system
 * properties by key, and screen-size and API-level checks. getRomVersionName picks a
 * RomPropertyKeys entry by vendor and passes it to getSystemProperty.
 */
package com.xiaomi.library.thread;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.crypto.DigestUtil;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    /**
     * System property names read through getSystemProperty.
     */
    public interface RomPropertyKeys {
        String MIUI_VERSION_NAME = "ro.miui.ui.version.name";
        //华为
        String EMUI_VERSION = "ro.build.version.emui";
        //oppo
        String OPPO_VERSION = "ro.build.version.opporom";
        //vivo
        String VIVO_VERSION = "ro.vivo.os.version";
        //锤子
        String SMARTISAN_VERSION = "ro.smartisan.version";
    }


    public static String getMacAddress(Context context) {
        String mac = null;
        // Below API 23 the address comes from WifiManager; from 23 on it is read from the wlan0
        // network interface.
        if (Build.VERSION.SDK_INT < 23) {
            mac = getWifiMacAddress(context);
        } else {
            mac = getWlanMacAddress();
        }
        return mac;
    }


    /**
     * Returns "" for a null context and null when connection info cannot be had, since an
     * exception from getConnectionInfo leaves it null; otherwise it returns the address
     * upper-cased.
     */
    private static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = null;
        try {
            mWifiInfo = mWifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mWifiInfo == null) {
            return null;
        }
        String macAddress = mWifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    private static String getWlanMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(java.net.NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Interface names are matched case-insensitively, and only the first wlan0 found
                // is used; with none, the method falls through to return "".
                if (!intf.getName().toLowerCase().equals("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two upper-case hex digits and a colon, and a negative byte
                    // such as -1 prints unsigned as FF, so six bytes give 17 characters once the
                    // trailing colon is cut.
                    buf.append(String.format("%02X:", aMac));
                }
                if (!TextUtils.isEmpty(buf))
                    buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Its input may be null or empty, depending on which path getMacAddress took.
     */
    public static String getHashedMacAddress(Context context) {
        return DigestUtil.md5String(getMacAddress(context));
    }

    /**
     * Filled on the first successful read; if Build.getSerial throws SecurityException it stays
     * null, and the read is tried again on the next call.
     */
    private static String cachedSerial;

    public static String getSerialNumber() {
        if (cachedSerial == null) {
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    cachedSerial = Build.getSerial();
                } catch (SecurityException e) {
                    // READ_PHONE_STATE permission not granted
                }
            } else {
                cachedSerial = Build.SERIAL;
            }
        }

        return cachedSerial;
    }

    public static String getRomVersionName() {
        // Vendors other than the four checked give "", and a failed property read gives null.
        String romVersionName = "";
        if (DeviceInfo.isXiaomi()) {
            romVersionName = getSystemProperty(RomPropertyKeys.MIUI_VERSION_NAME);
        } else if (DeviceInfo.isHuawei()) {
            romVersionName = getSystemProperty(RomPropertyKeys.EMUI_VERSION);
        } else if (DeviceInfo.isVivo()) {
            romVersionName = getSystemProperty(RomPropertyKeys.VIVO_VERSION);
        } else if (DeviceInfo.isOppo()) {
            romVersionName = getSystemProperty(RomPropertyKeys.OPPO_VERSION);
        }
        return romVersionName;
    }

    public static String getSystemProperty(String key) {
        String value = null;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; its
            // static get(String) ignores the receiver passed to invoke. Any failure is printed and
            // yields null.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            value = (String) method.invoke(clz, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /** The kind of device a store order names: 1 a tablet (large screen), 0 a phone. */
    public static int getDeviceType() {
        return isLargeScreen(com.lanmera.baseutil.AppContext.get()) ? 1 : 0;
    }

    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        // The size bits of screenLayout are compared by rank, so both LARGE and XLARGE screens
        // count as large, while an undefined size does not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A device whose system can play the servers' streams (H.264/H.265 in MP4, HLS, DASH): Android 5
     * or later. The players check it before picking a default resolution.
     */
    public static boolean isSupportedDevice(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
