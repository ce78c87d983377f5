package com.lanmera.baseutil;

import static com.lanmera.baseutil.Constants.HUAWEI;
import static com.lanmera.baseutil.Constants.NULL_STRING;
import static com.lanmera.baseutil.Constants.OPPO;
import static com.lanmera.baseutil.Constants.VIVO;
import static com.lanmera.baseutil.Constants.XIAOMI;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import androidx.annotation.NonNull;
import android.view.DisplayCutout;
import android.view.View;

import com.lanmera.baseutil.crypto.DigestUtil;
import com.lanmera.baseutil.device.DeviceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Hardware identification and device information utility class.
 *
 * <p>Core responsibilities:
 * <ul>
 *   <li>Retrieve hashed device identifiers (IMEI/MEID)</li>
 *   <li>Collect device information (brand, model, manufacturer, locale, IP address)</li>
 *   <li>Detect vendor (Xiaomi, Huawei/Honor, OPPO, Vivo) and screen notch</li>
 * </ul>
 *
 * <p>Important notes:
 * <ul>
 *   <li>Methods without a context argument use the context set via {@link #init(Context)}</li>
 *   <li>IMEI-related methods require READ_PHONE_STATE permission</li>
 * </ul>
 */
public class DeviceInfo {
    /**
     * Cached raw device identifiers.
     *
     * <p><b>Initial values:</b> "null" to avoid initial null checks
     */
    private static String cachedImeiFirst = "null";
    private static String cachedMeidFirst = "null";
    private static String cachedSortedSecond = "null";

    /**
     * Slot-specific MD5-hashed ID cache.
     * <ul>
     *   <li>SLOT_0: first entry of {@link DeviceIdUtils#getImeis(Context)}</li>
     *   <li>SLOT_1: second entry in sorted list</li>
     * </ul>
     *
     * @see #getEncodedImeiForSlot(Context, int)
     */
    private static String cachedMeidSlot0 = "null";
    private static String cachedMeidSlot1 = "null";
    /**
     * Cached MD5-hashed primary IMEI.
     *
     * @see #getEncodedImei()
     */
    private static String cachedMeidBase = "null";

    /**
     * Slot-specific SHA-256-hashed ID cache.
     * <ul>
     *   <li>SLOT_0: first entry of {@link DeviceIdUtils#getImeis(Context)}</li>
     *   <li>SLOT_1: second entry in sorted list</li>
     * </ul>
     *
     * @see #getImeiForSlot(Context, int)
     */
    private static String cachedImeiSlot0 = "null";
    private static String cachedImeiSlot1 = "null";

    /**
     * Cached SHA-256-hashed primary IMEI.
     *
     * @see #getImei()
     */
    private static String cachedRawImei = "null";

    /**
     * SIM slot index constants.
     */
    private static final int SLOT_0 = 0;
    private static final int SLOT_1 = 1;

    /**
     * MIUI notch detection system property key.
     */
    private static final String MIUI_NOTCH_PROPERTY = "ro.miui.notch";

    /**
     * True value representation for system property parsing.
     */
    private static final String TRUE_VALUE = "1";

    /**
     * Cached notch state detection result.
     * <p>notchDetected - Stores whether a notch was detected ({@code true/false})
     * <p>notchChecked - Flag indicating whether detection has been performed
     */
    private static boolean notchDetected;
    /**
     * Set after the first hasNotch() run, so detection happens once per process. A negative result
     * is cached too.
     */
    private static boolean notchChecked;

    /**
     * Permission requirement for IMEI access.
     * <p>Checked by {@link #getLastImei(Context)}, {@link #getFirstMeid(Context)} and {@link #getSecondId(Context)}.
     */
    private static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Application context reference for global access.
     */
    private static Context appContext;

    /**
     * Cached CPU core count.
     * <p>Initialized to 0 and lazily populated on first request.
     */
    private static int processorCount;

    /**
     * Private constructor to prevent instantiation.
     */
    private DeviceInfo() {
    }

    /**
     * Detects the presence of a notch on Huawei devices.
     * <p>Uses reflection to access Huawei's notch detection API.
     *
     * @param context Context for ClassLoader access
     * @return true if a notch is detected, false otherwise
     */
    private static boolean hasHuaweiNotch(Context context) {
        final String notchUtilClass = "com.huawei.android.util.HwNotchSizeUtil";
        final String notchMethodName = "hasNotchInScreen";

        // The outer Throwable catch also covers Errors that the inner Exception catch misses. Any
        // failure reports no notch.
        try {
            try {
                // Load Huawei-specific utility class
                Class<?> classHwNotchUtil = context.getClassLoader().loadClass(notchUtilClass);
                // Get and invoke notch detection method
                Method hasNotchMethod = classHwNotchUtil.getMethod(notchMethodName);
                // A null result fails to unbox and is caught below as no notch.
                return (boolean) hasNotchMethod.invoke(classHwNotchUtil);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();  // Huawei API not present
            } catch (NoSuchMethodException e) {
                e.printStackTrace();  // Method missing
            } catch (Exception e) {
                e.printStackTrace();  // Other errors
            }
        } catch (Throwable ignored) {
            // Catch-all to prevent crashes
        }
        return false;
    }


    /**
     * Detects notch presence on OPPO devices.
     * <p>Uses OPPO-specific screen heteromorphism feature.
     *
     * @param context Context for PackageManager access
     * @return true if OPPO notch feature is present
     */
    private static boolean hasOppoNotch(Context context) {
        final String oppoNotchFeature = "com.oppo.feature.screen.heteromorphism";
        try {
            try {
                PackageManager packageManager = context.getPackageManager();
                // True only when the package manager lists exactly this feature name.
                return packageManager.hasSystemFeature(oppoNotchFeature);
            } catch (Exception e) {
                e.printStackTrace();  // Feature check failed
            }
        } catch (Throwable ignored) {
            // Catch-all for safety
        }
        return false;
    }


    /**
     * Detects notch presence on Vivo devices.
     * <p>Uses Vivo's feature API via reflection.
     *
     * @param context Context for class loading
     * @return true if notch feature is supported
     */
    private static boolean hasVivoNotch(Context context) {
        final String ftFeatureClass = "android.util.FtFeature";
        final String featureMethod = "isFeatureSupport";
        final int vivoNotchType = 32;

        try {
            try {
                // Load Vivo's feature class
                Class<?> classFeature = context.getClassLoader().loadClass(ftFeatureClass);
                // Check specific notch feature
                Method method = classFeature.getMethod(featureMethod, int.class);
                // Only four checked exceptions are caught inside. Anything else, such as a null
                // result failing to unbox, reaches the outer Throwable catch.
                return (boolean) method.invoke(classFeature, vivoNotchType);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();  // Vivo API not present
            } catch (NoSuchMethodException e) {
                e.printStackTrace();  // Method missing
            } catch (IllegalAccessException e) {
                e.printStackTrace();  // Access denied
            } catch (InvocationTargetException e) {
                e.printStackTrace();  // Method threw exception
            }
        } catch (Throwable ignored) {
            // Catch-all for unexpected errors
        }
        return false;
    }

    /**
     * Detects notch presence on Xiaomi devices.
     * <p>Reads the MIUI notch system property.
     *
     * @param context Context for class loading
     * @return true if notch property is set
     */
    private static boolean hasXiaomiNotch(Context context) {
        final String systemPropsClass = "android.os.SystemProperties";
        final String getMethod = "getInt";
        // Returned when the property is unset, which counts as no notch.
        final int defaultValue = 0;

        try {
            try {
                // Load Android's SystemProperties class
                Class<?> spClass = context.getClassLoader().loadClass(systemPropsClass);
                // Get system property method
                Method getIntMethod = spClass.getMethod(getMethod, String.class, int.class);
                int result = (int) getIntMethod.invoke(null, MIUI_NOTCH_PROPERTY, defaultValue);
                // Only the exact value 1 counts. TRUE_VALUE parses to 1, so values like 2 or -1
                // report no notch.
                return result == Integer.parseInt(TRUE_VALUE);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();  // System class missing
            } catch (NoSuchMethodException e) {
                e.printStackTrace();  // Method missing
            } catch (IllegalAccessException e) {
                e.printStackTrace();  // Access denied
            } catch (InvocationTargetException e) {
                e.printStackTrace();  // Method threw exception
            }
        } catch (Throwable ignored) {
            // Safety catch-all
        }
        return false;
    }

    /**
     * Checks if the current device is an OPPO device.
     * <p>Compares the vendor with "oppo" (case-insensitive).
     *
     * @return true if the device vendor is OPPO
     */
    public static boolean isOppo() {
        // getVendor() maps any manufacturer or brand containing the OPPO constant to it, so a
        // brand match alone is enough.
        return getVendor().equalsIgnoreCase(OPPO);
    }

    /**
     * Checks if the current device is a Vivo device.
     * <p>Compares the vendor with "vivo" (case-insensitive).
     *
     * @return true if the device vendor is Vivo
     */
    public static boolean isVivo() {
        return getVendor().equalsIgnoreCase(VIVO);
    }

    /**
     * Checks if the current device is a Xiaomi device.
     * <p>Compares manufacturer information with "xiaomi" (case-insensitive).
     *
     * @return true if the device manufacturer is Xiaomi
     */
    public static boolean isXiaomi() {
        // Unlike isOppo and isVivo, this needs the manufacturer alone to equal the constant,
        // ignoring case. A brand match is not enough.
        return getManufacturer().equalsIgnoreCase(XIAOMI);
    }

    /**
     * Notch detection callback interface.
     * <p>Used with {@link #checkNotch(Activity, NotchCallback)}.
     */
    public interface NotchCallback {
        /**
         * Called when a notch is detected on the device.
         */
        void onNotch();

        /**
         * Called when no notch is detected on the device.
         */
        void onNoNotch();
    }

    /**
     * Checks for notch presence on the device.
     * <ol>
     *   <li>Vendor-specific detection via {@link #hasNotch()} first</li>
     *   <li>Otherwise, on Android 9 (Pie) and above, the display cutout is checked
     *       in a runnable posted to the decor view</li>
     *   <li>Otherwise no notch is reported</li>
     * </ol>
     *
     * @param activity The activity containing the window to check
     * @param callback Notch detection result callback; nothing happens if null
     */
    public static void checkNotch(Activity activity, final NotchCallback callback) {
        // The activity is read only on the cutout path. It may be null when the callback is null
        // or hasNotch() is true.
        if (null == callback) {
            return;
        }
        // Vendor-specific detection
        if (hasNotch()) {
            // Vendor detection wins. When it reports a notch, the cutout check is skipped and
            // onNotch runs synchronously on the caller's thread.
            callback.onNotch();
        }
        // Display cutout detection for Android 9+
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = activity.getWindow().getDecorView();
            // On this path the callback fires later, on the UI thread, unlike the other two
            // branches.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    // Get root window insets, containing cutout information
                    DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
                    if (null != cutout) {
                        // Determine notch presence based on cutout bounding rectangles
                        List<Rect> rects = cutout.getBoundingRects();
                        // An empty bounding list counts as no notch even though a cutout object
                        // exists.
                        if (rects.size() <= 0) {
                            callback.onNoNotch();
                        } else {
                            callback.onNotch();
                        }
                    } else {
                        callback.onNoNotch();
                    }
                }
            });
        } else {
            // Default to no notch for older Android versions
            callback.onNoNotch();
        }
    }

    /**
     * Retrieves the consumer-visible brand name of the device.
     *
     * @return Brand name as defined by the manufacturer
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Retrieves the number of available processors.
     * <p>Result is cached after the first positive value.
     *
     * @return Number of available processors
     */
    public static int getCpuCount() {
        // Zero is the unset marker, so a non-positive result would be recomputed on every call.
        if (processorCount > 0) {
            return processorCount;
        }
        // Calculate and cache processor count
        return processorCount = Runtime.getRuntime().availableProcessors();
    }

    /**
     * Retrieves the device's language setting as an ISO 639 language code.
     * <p>Uses the device's default locale to get the language code.
     *
     * @return Language code (e.g., "en" for English)
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Retrieves the device's country setting as an ISO 3166 country code.
     * <p>Uses the device's default locale to get the country code.
     *
     * @return Country code (e.g., "US" for United States)
     */
    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Retrieves the last ID from the sorted device IDs.
     * <p>Result is cached once found.
     *
     * @param context Context for permission check and system access
     * @return Last ID or "null" if permission denied or unavailable
     */
    private static String getLastImei(Context context) {
        // Permission check returns "null" immediately if denied
        if (!DeviceUtils.checkPermission(context, READ_PHONE_STATE)) {
            // A denied permission is not cached. A call after the permission is granted retries
            // the lookup.
            return NULL_STRING;
        }
        // Retrieve and cache last IMEI if not already cached
        if (NULL_STRING.equals(cachedImeiFirst)) {
            try {
                List<String> ids = DeviceIdUtils.getSortedIds(context);
                if (null != ids && !ids.isEmpty()) {
                    // This is the last element of the ascending sort, i.e. the largest in String
                    // order. For example, ["35", "86"] gives "86".
                    cachedImeiFirst = ids.get(ids.size() - 1); // Last element in sorted list
                }
            } catch (Exception ignored) {
                // Silently handle exceptions to avoid crashes
            }
        }
        return cachedImeiFirst;
    }

    /**
     * Retrieves the first entry of {@link DeviceIdUtils#getImeis(Context)}.
     * <p>Result is cached once found.
     *
     * @param context Context for permission check and system access
     * @return First ID or "null" if permission denied or unavailable
     */
    private static String getFirstMeid(Context context) {
        // Permission check returns "null" immediately if denied
        if (!DeviceUtils.checkPermission(context, READ_PHONE_STATE)) {
            return NULL_STRING;
        }
        if (NULL_STRING.equals(cachedMeidFirst)) {
            try {
                List<String> meids = DeviceIdUtils.getImeis(context);
                if (null != meids && meids.size() > 0) {
                    // Unsorted: this is index 0 exactly as getImeis returned it, unlike the sorted
                    // lookups.
                    cachedMeidFirst = meids.get(0);
                }
            } catch (Exception ignored) {
                // Silently handle exceptions
            }
        }
        return cachedMeidFirst;
    }

    /**
     * Retrieves the MD5-hashed primary IMEI using the default application context.
     *
     * @return MD5-hashed primary IMEI or "null" if permission denied or unavailable
     */
    public static String getEncodedImei(){
        return getEncodedImeiFor(appContext);
    }

    /**
     * Retrieves the MD5-hashed ID for a specific SIM slot index using the default application context.
     *
     * @param slot SIM slot index (0 or 1)
     * @return MD5-hashed ID, or "null" if permission denied or slot invalid
     */
    public static String getEncodedImeiBySlot(int slot){
        return getEncodedImeiForSlot(appContext, slot);
    }


    /**
     * Retrieves the MD5-hashed primary IMEI.
     * <p>Result is cached once found.
     *
     * @param context Context for permission check and system access; the stored context is used if null
     * @return MD5-hashed primary IMEI or "null" if permission denied or unavailable
     */
    public static String getEncodedImeiFor(Context context){
        // The cache is checked before context and permission, so once a digest is stored it is
        // returned even with no context.
        if(NULL_STRING.equals(cachedMeidBase)){
            Context useContext = context;
            if(null == useContext){
                useContext = appContext;
            }
            if(null == useContext){
                return NULL_STRING; // Return null string if no context is available
            }
            String imei1 = getLastImei(useContext);
            // "null" itself is never hashed, so the cache stays unset and later calls retry.
            if(!NULL_STRING.equals(imei1)){
                cachedMeidBase = DigestUtil.md5String(imei1);
            }
        }
        return cachedMeidBase;
    }

    /**
     * Retrieves an MD5-hashed ID for the specified SIM slot.
     * <p>Uses {@link #getFirstMeid(Context)} for slot 0 and {@link #getSecondId(Context)} for slot 1.
     * <p>Returns "null" for any other slot.
     * <p>Results are cached once found.
     *
     * @param context Context for permission check and system access; the stored context is used if null
     * @param slot    SIM slot index (0 or 1)
     * @return MD5-hashed ID, or "null" if permission denied or slot invalid
     */
    public static String getEncodedImeiForSlot(Context context, int slot) {
        // Unlike getEncodedImeiFor, the context is resolved before the cache check. With no
        // context at all, "null" is returned even if a digest is cached.
        Context useContext = context;
        if(null == useContext){
            useContext = appContext;
        }
        if(null == useContext){
            return NULL_STRING; // Return null string if no context is available
        }
        // Slot 0 uses the unsorted first entry and slot 1 uses index 1 of the sorted list, so both
        // can name the same ID. For example, getImeis ["86", "35"] gives "86" for slot 0, and
        // sorted ["35", "86"] also gives "86" for slot 1.
        if(SLOT_0 == slot){
            if(NULL_STRING.equals(cachedMeidSlot0)){
                String imei1 = getFirstMeid(useContext);
                if(!NULL_STRING.equals(imei1)){
                    cachedMeidSlot0 = DigestUtil.md5String(imei1);
                }
            }
            return cachedMeidSlot0;
        }else if(SLOT_1 == slot){
            if(NULL_STRING.equals(cachedMeidSlot1)){
                String imei = getSecondId(useContext);
                if(!NULL_STRING.equals(imei)){
                    cachedMeidSlot1 = DigestUtil.md5String(imei);
                }
            }
            return cachedMeidSlot1;
        }
        // Any other slot, negatives included, returns "null" without touching the caches.
        return NULL_STRING;
    }

    /**
     * Retrieves the SHA-256-hashed primary IMEI using the default application context.
     *
     * @return SHA-256-hashed primary IMEI or "null" if permission denied or unavailable
     */
    public static String getImei(){
        return getImeiFor(appContext);
    }

    /**
     * Retrieves the SHA-256-hashed ID for a specific SIM slot index using the default application context.
     *
     * @param slot SIM slot index (0 or 1)
     * @return SHA-256-hashed ID, or "null" if permission denied or slot invalid
     */
    public static String getImeiBySlot(int slot){
        return getImeiForSlot(appContext, slot);
    }

    /**
     * Retrieves the SHA-256-hashed primary IMEI.
     * <p>Result is cached once found.
     *
     * @param context Context for permission check and system access; the stored context is used if null
     * @return SHA-256-hashed primary IMEI or "null" if permission denied or unavailable
     */
    public static String getImeiFor(Context context){
        // Same derivation as getEncodedImeiFor, but with SHA-256. The two caches are independent,
        // so each fills on its own.
        if(NULL_STRING.equals(cachedRawImei)){
            Context useContext = context;
            if(null == useContext){
                useContext = appContext;
            }
            if(null == useContext){
                return NULL_STRING; // Return null string if no context is available
            }
            String imei1 = getLastImei(useContext);
            if(!NULL_STRING.equals(imei1)){
                cachedRawImei = DigestUtil.sha256String(imei1);
            }
        }
        return cachedRawImei;
    }

    /**
     * Retrieves a SHA-256-hashed ID for the specified SIM slot.
     * <p>Uses {@link #getFirstMeid(Context)} for slot 0 and {@link #getSecondId(Context)} for slot 1.
     * <p>Returns "null" for any other slot.
     * <p>Results are cached once found.
     *
     * @param context Context for permission check and system access; the stored context is used if null
     * @param slot    SIM slot index (0 or 1)
     * @return SHA-256-hashed ID, or "null" if permission denied or slot invalid
     */
    public static String getImeiForSlot(Context context, int slot) {
        // Context is resolved before the cache check, as in getEncodedImeiForSlot.
        Context useContext = context;
        if(null == useContext){
            useContext = appContext;
        }
        if(null == useContext){
            return NULL_STRING; // Return null string if no context is available
        }
        // Same slot mapping as getEncodedImeiForSlot, hashed with SHA-256.
        if(SLOT_0 == slot){
            if(NULL_STRING.equals(cachedImeiSlot0)){
                String imei1 = getFirstMeid(useContext);
                if(!NULL_STRING.equals(imei1)){
                    cachedImeiSlot0 = DigestUtil.sha256String(imei1);
                }
            }
            return cachedImeiSlot0;
        }else if(SLOT_1 == slot){
            if(NULL_STRING.equals(cachedImeiSlot1)){
                String imei = getSecondId(useContext);
                if(!NULL_STRING.equals(imei)){
                    cachedImeiSlot1 = DigestUtil.sha256String(imei);
                }
            }
            return cachedImeiSlot1;
        }
        return NULL_STRING;
    }

    /**
     * Retrieves the second device ID from sorted device IDs.
     * <p>Returns "null" if fewer than two IDs exist.
     * <p>Result is cached once found.
     *
     * @param context Context for permission check and system access
     * @return Second device ID or "null" if permission denied or unavailable
     */
    private static String getSecondId(Context context) {
        // Permission check returns "null" immediately if denied
        if (! DeviceUtils.checkPermission(context, READ_PHONE_STATE)) {
            return NULL_STRING;
        }
        if (NULL_STRING.equals(cachedSortedSecond)) {
            try {
                List<String> ids = DeviceIdUtils.getSortedIds(context);
                // Needs at least two IDs. With three sorted IDs, index 1 is the middle one, not
                // the last.
                if (null != ids && ids.size() > 1) {
                    cachedSortedSecond = ids.get(1);
                }
            } catch (Exception ignored) {
                // Silently handle exceptions
            }
        }
        return cachedSortedSecond;
    }

    /**
     * Retrieves the device's local IP address.
     * <p>Returns the first non-loopback address found.
     *
     * @return Local IP address as a String, or null if unavailable
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // Interfaces and addresses are walked in enumeration order. The first non-loopback
            // address wins, whether IPv4 or IPv6.
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // Check for non-loopback address
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            // Return null on exception
        }
        return null;
    }

    /**
     * Retrieves the device's IP address in dot-decimal notation.
     * <p>Uses WifiManager to get the current Wi-Fi connection's IP address.
     *
     * @param context Context for Wi-Fi access
     * @return IP address as a dot-decimal String (e.g., "192.168.1.100"),
     * or empty string if Wi-Fi is disabled
     */
    public static String getIpAddress2(@NonNull Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            // Disabled Wi-Fi gives "", not null.
            return "";
        }
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // Convert integer IP to dot-decimal format
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." +
               ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Retrieves the device manufacturer name.
     *
     * @return Manufacturer name as String
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Retrieves the device model name with all whitespace removed.
     *
     * @return Cleaned model name String, or empty string if unavailable
     */
    public static String getModel() {
        String model = Build.MODEL;
        // Removes all whitespace, not only the ends. For example, "Mi 9 SE" becomes "Mi9SE".
        return (model != null) ? model.trim().replaceAll("\\s*", "") : "";
    }

    /**
     * Retrieves the device vendor name.
     * <p>Checks lowercase manufacturer and brand for Xiaomi, Huawei, Oppo and Vivo, in that order.
     *
     * @return Vendor name String, or lowercase manufacturer name if no vendor matches
     */
    public static String getVendor() {
        // First match wins in this order. A manufacturer containing one name and a brand
        // containing another returns the earlier one.
        String manufacturer = getManufacturer().toLowerCase();
        String brand = getBrand().toLowerCase();
        if (manufacturer.contains(XIAOMI) || brand.contains(XIAOMI)) {
            return XIAOMI;
        } else if (manufacturer.contains(HUAWEI) || brand.contains(HUAWEI)) {
            return HUAWEI;
        } else if (manufacturer.contains(OPPO) || brand.contains(OPPO)) {
            return OPPO;
        } else if (manufacturer.contains(VIVO) || brand.contains(VIVO)) {
            return VIVO;
        }
        // Unmatched devices get the lowercased manufacturer, which isOppo and isVivo then compare
        // against.
        return manufacturer;
    }

    /**
     * Stores the context for global use.
     * <p>Uses the application context if called with an Activity.
     *
     * @param context Context to store
     */
    public static void init(Context context){
        // Same conversion as AppContext.init. A null context is stored as null.
        if(context instanceof Activity){
            appContext = context.getApplicationContext();
        }else{
            appContext = context;
        }
    }

    /**
     * Checks if the device is a Honor device.
     * <p>Checks both brand and manufacturer for "honor" string (case-insensitive).
     *
     * @return True if the device is a Honor device, false otherwise
     */
    public static boolean isHonor(){
        return getBrand().toLowerCase().contains("honor") ||
               getManufacturer().toLowerCase().contains("honor");
    }

    /**
     * Checks if the device is a Huawei or Honor device.
     * <p>Checks both brand and manufacturer for "huawei" or "honor" strings (case-insensitive).
     *
     * @return True if the device is a Huawei or Honor device, false otherwise
     */
    public static boolean isHuaweiOrHonor() {
        String brand = getBrand().toLowerCase();
        String manufacturer = getManufacturer().toLowerCase();
        // Substring match, so any brand or manufacturer containing either text counts.
        return brand.contains(HUAWEI) || brand.contains("honor") ||
               manufacturer.contains(HUAWEI) || manufacturer.contains("honor");
    }

    /**
     * Checks if the device is a Huawei device.
     * <p>Checks both brand and manufacturer for "huawei" string (case-insensitive).
     *
     * @return True if the device is a Huawei device, false otherwise
     */
    public static boolean isHuawei(){
        return getBrand().toLowerCase().contains(HUAWEI) ||
               getManufacturer().toLowerCase().contains(HUAWEI);
    }

    /**
     * Checks if the device has a notch.
     * <p>Combines the vendor-specific notch detection methods.
     * <p>The result is computed once and cached.
     *
     * @return True if the device has a notch, false otherwise
     */
    public static boolean hasNotch(){
        // If this first runs before init, every helper fails on the null context and false is
        // cached for the process.
        if(notchChecked){
            return notchDetected;
        }
        // Short-circuits in this order: hasVivoNotch, hasOppoNotch, hasHuaweiNotch,
        // hasXiaomiNotch. Later helpers do not run once one reports true.
        if(hasVivoNotch(appContext) || hasOppoNotch(appContext) ||
           hasHuaweiNotch(appContext) || hasXiaomiNotch(appContext)){
            notchDetected = true;
        }
        notchChecked = true;
        return notchDetected;
    }
}
