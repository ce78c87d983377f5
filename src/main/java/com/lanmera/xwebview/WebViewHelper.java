/*
 * Gathers device and app identifiers into a string map, and holds process-wide static flags for
 * the status bar, header and back key. buildDeviceInfo reads each value from device utilities,
 * Build and the default Locale, and turns most empty values into the text "null" through
 * defaultIfEmpty. The three flags are plain static fields. setFlags, resetFlags and the deprecated
 * setJsObjectNameAndFlags overwrite them together, so every reader sees whichever call ran last.
 * parseHeaderStyle maps a header style name from XWebViewConstants to its int code.
 */
package com.lanmera.xwebview;

import static com.lanmera.xwebview.XWebViewConstants.HEADER_STYLE_BOTH;
import static com.lanmera.xwebview.XWebViewConstants.HEADER_STYLE_DEF;
import static com.lanmera.xwebview.XWebViewConstants.HEADER_STYLE_HIDE;
import static com.lanmera.xwebview.XWebViewConstants.HEADER_STYLE_STATUS;
import static com.lanmera.xwebview.XWebViewConstants.HEADER_STYLE_STUB;
import static com.lanmera.xwebview.XWebViewConstants.STYLE_BOTH;
import static com.lanmera.xwebview.XWebViewConstants.STYLE_DEF;
import static com.lanmera.xwebview.XWebViewConstants.STYLE_HIDE;
import static com.lanmera.xwebview.XWebViewConstants.STYLE_STATUS;
import static com.lanmera.xwebview.XWebViewConstants.STYLE_STUB;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.lanmera.baseapp.base.AppInfo;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.device.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 获取设备的信息
 */
public final class WebViewHelper {

    /**
     * Used only as the HashMap's initial capacity; buildDeviceInfo puts thirteen keys, so the map
     * grows as it fills.
     */
    public static final int DEFAULT_DEVICE_INFO_SIZE = 5;
    /**
     * Literal text placed in the map for missing values, not a Java null reference.
     */
    public static final String NULL_STRING = "null";

    /**
     * 是否显示状态栏，默认 false : 隐藏
     */
    public static boolean SHOW_STATUS_BAR = false;

    /**
     * 是否显示标题栏，默认 false : 隐藏
     */
    public static boolean SHOW_HEADER = false;

    /**
     * 是否开启返回键
     */
    public static boolean ENABLE_BACK_PRESS = false;

    /**
     * 注入js对象的名字
     */
    @Deprecated
    public static String jsObjectName;

    private WebViewHelper() {

    }

    /**
     * 获取设备和apk对应的信息
     */
    public static Map<String, String> buildDeviceInfo(@NonNull Context context) {
        // A null context yields null rather than an empty map, so callers must check the result.
        if (null == context) {
            return null;
        }

        Map<String, String> map = new HashMap<>(DEFAULT_DEVICE_INFO_SIZE);
        // SIM slots 0 and 1 feed the two device id entries; an empty result for either becomes
        // "null".
        map.put(ParamsBuilder.KEY_DEVICE_ID, defaultIfEmpty(DeviceInfo.getEncodedImeiForSlot(context, 0)));
        map.put(ParamsBuilder.KEY_DEVICE_ID2, defaultIfEmpty(DeviceInfo.getEncodedImeiForSlot(context, 1)));
        map.put(ParamsBuilder.KEY_BAG, defaultIfEmpty(context.getPackageName()));
        map.put(ParamsBuilder.KEY_D_CHANNEL, defaultIfEmpty(AppInfo.getChannel()));
        // The channel key always carries the "null" text; the AppInfo.getChannel value goes under
        // d_channel instead.
        map.put(ParamsBuilder.KEY_CHANNEL, NULL_STRING);
        // Release, language and country skip defaultIfEmpty, so an empty string from them is put
        // as is.
        map.put(ParamsBuilder.KEY_SYSTEM_VERSION, Build.VERSION.RELEASE);
        // abtestid and android_id both take their value from DeviceUtils.getAndroidId.
        map.put(ParamsBuilder.KEY_ABTEST_ID, defaultIfEmpty(DeviceUtils.getAndroidId(context)));
        map.put(ParamsBuilder.KEY_MODEL, defaultIfEmpty(DeviceInfo.getModel()));
        map.put(ParamsBuilder.KEY_IP, defaultIfEmpty(CrashInitializer.getIpAddress()));
        map.put(ParamsBuilder.KEY_LANGUAGE, Locale.getDefault().getLanguage());
        map.put(ParamsBuilder.KEY_REGION, Locale.getDefault().getCountry());
        map.put(ParamsBuilder.KEY_NETWORK, defaultIfEmpty(String.valueOf(CrashInitializer.getNetworkType(context))));
        map.put(ParamsBuilder.KEY_ANDROID_ID, defaultIfEmpty(DeviceUtils.getAndroidId(context)));
        return map;
    }

    public static String defaultIfEmpty(String str) {
        // Null and "" both give "null"; any other string, including whitespace only, is returned
        // unchanged.
        return TextUtils.isEmpty(str) ? NULL_STRING : str;
    }

    /**
     * 重置相关标志位
     */
    public static void resetFlags() {
        // Turns all three flags off in one call.
        setFlags(false, false, false);
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static void setJsObjectName(String name){
        // Besides setting the name, this turns all three flags off.
        setJsObjectNameAndFlags(name, false, false, false);
    }

    /**
     * @deprecated 已废弃
     */
    @Deprecated
    public static void setJsObjectNameAndFlags(String name, boolean showStatusBar, boolean showHeader, boolean enableBackPress){

        // Validation runs before any assignment, so a rejected name leaves the stored name and all
        // flags unchanged.
        if (StringUtils.isEmptyOrNullText(name)) {
            throw new IllegalArgumentException("注入h5页面的js对象的名字不能为null");
        }
        jsObjectName = name;
        SHOW_STATUS_BAR = showStatusBar;
        SHOW_HEADER = showHeader;
        ENABLE_BACK_PRESS = enableBackPress;
    }

    /**
     * Overwrites all three process-wide flags at once; every later reader sees these values.
     */
    public static void setFlags(boolean showStatusBar, boolean showHeader, boolean enableBackPress) {
        SHOW_STATUS_BAR = showStatusBar;
        SHOW_HEADER = showHeader;
        ENABLE_BACK_PRESS = enableBackPress;
    }

    /**
     * Calls equals on the constant, so a null style is accepted. E.g. "header_style_status" gives
     * 2 and "header_style_hide" gives 3, while null or any unknown name gives 0, the same as
     * STYLE_DEF.
     */
    public static int parseHeaderStyle(String style) {
        if (HEADER_STYLE_DEF.equals(style)) {
            return STYLE_DEF;
        }

        if (HEADER_STYLE_STUB.equals(style)) {
            return STYLE_STUB;
        }

        if (HEADER_STYLE_STATUS.equals(style)) {
            return STYLE_STATUS;
        }

        if (HEADER_STYLE_HIDE.equals(style)) {
            return STYLE_HIDE;
        }

        if (HEADER_STYLE_BOTH.equals(style)) {
            return STYLE_BOTH;

        }
        return 0;
    }

}
