package com.lanmera.baseutil;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Device identifier (IMEI/MEID) helper.
 *
 * <p>Resolves reflection handles for {@code android.os.SystemProperties},
 * MIUI's {@code TelephonyManagerEx} and {@code TelephonyManager.getImei(int)}.
 * The public ID lookup methods currently return null.
 */
@Deprecated
public class DeviceIdUtils {
    /**
     * Slot identifier "1".
     */
    public static String SIM_SLOT_1 = "1";

    /**
     * Slot identifier "2".
     */
    public static String SIM_SLOT_2 = "2";

    /**
     * Slot identifier "3".
     */
    public static String SIM_SLOT_3 = "3";

    /**
     * Slot identifier "-1".
     */
    public static String SIM_SLOT_NONE = "-1";

    /**
     * IMEI/MEID length constants for validation.
     */
    static final int IMEI_LENGTH = 15;
    /**
     * isValidImei and isValidMeid reject any string whose length differs from these.
     */
    static final int MEID_LENGTH = 14;

    /**
     * Cached reflection references.
     * <p>SystemProperties.get method reference
     * <p>MIUI TelephonyManagerEx default instance
     * <p>MIUI-specific IMEI list retrieval method
     * <p>MIUI-specific MEID list retrieval method
     */
    private static Method systemPropertyGetter;
    private static Object  miuiTelephonyInstance;
    private static Method miuiGetImeiList;
    private static Method miuiGetMeidList;

    /**
     * TelephonyManager.getImei(int) reference, resolved on API 21 and above.
     */
    private static Method telephonyGetImei;

    static {
        // Initialize system property getter
        try {
            // This static block runs once on class load. Each lookup has its own try, so one
            // failure leaves the handles set by the other blocks intact and its own handles null.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            systemPropertyGetter = systemPropertiesClass.getMethod("get", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize MIUI-specific methods
        try {
            Class<?> telephonyExClass = Class.forName("miui.telephony.TelephonyManagerEx");
            // getDefault is invoked with a null target. If the class is absent, all three handles
            // stay null.
            miuiTelephonyInstance = telephonyExClass.getMethod("getDefault").invoke(null);
            miuiGetImeiList = telephonyExClass.getMethod("getImeiList");
            miuiGetMeidList = telephonyExClass.getMethod("getMeidList");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize Telephony Manager methods
        try {
            // Below API 21 the lookup is skipped and telephonyGetImei stays null.
            if (Build.VERSION.SDK_INT >= 21) {
                Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
                telephonyGetImei = telephonyManagerClass.getMethod("getImei", int.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a sorted copy of the list from {@link #getImeis(Context)}.
     *
     * @param context Application context
     * @return Sorted list of device IDs or null if none available
     * @throws SecurityException If required permissions are missing
     */
    public static List<String> getSortedIds(Context context) throws SecurityException {
        // Retrieve all device IDs (IMEIs/MEIDs)
        List<String> deviceIds = getImeis(context);
        // Null and empty inputs both yield null, never an empty list.
        if(deviceIds == null || deviceIds.size() == 0){
            return null;
        }
        // Create a new list to sort without modifying the original
        List<String> sortedList = new ArrayList<>();
        // Sorting a copy leaves the list from getImeis in its original order.
        sortedList.addAll(deviceIds);
        // Sort the list alphabetically if it has multiple elements
        if (sortedList.size() > 1) {
            // Natural String order. For example, ["86", "35"] becomes ["35", "86"].
            Collections.sort(sortedList);
        }
        return sortedList;
    }

    // ============================== IMPLEMENTATION DETAILS ==============================

    /**
     * Retrieves a system property using reflection.
     *
     * @param property The name of the property to retrieve
     * @return The value of the property, or null if not accessible
     */
    private static String getSystemProperty(String property) {
        String value = null;
        try {
            // Returns null when the getter was not resolved or the call threw. String.valueOf
            // turns a null result into the text "null".
            if (systemPropertyGetter != null) {
                value = String.valueOf(systemPropertyGetter.invoke(null, property));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Checks the list against {@link #isValidImei(String)}.
     *
     * @param imeis List of IMEI strings
     * @return True if any entry fails {@link #isValidImei(String)}, false otherwise
     */
    private static boolean hasValidImei(List<String> imeis){
        // Stops at the first entry that fails isValidImei. An empty list returns false.
        boolean hasValid = false;
        for (String imei : imeis) {
            if (!isValidImei(imei)) {
                hasValid = true;
                break;
            }
        }
        return hasValid;
    }

    /**
     * Checks the list against {@link #isValidMeid(String)}.
     *
     * @param meids List of MEID strings
     * @return true if any entry fails {@link #isValidMeid(String)}, false otherwise
     */
    private static boolean hasValidMeid(List<String> meids){
        // Same loop as hasValidImei, using isValidMeid.
        boolean hasValid = false;
        for (String meid : meids) {
            if (!isValidMeid(meid)) {
                hasValid = true;
                break;
            }
        }
        return hasValid;
    }

    /**
     * Checks if a string is a valid IMEI.
     * <p>An IMEI is considered valid if:
     * <ul>
     *   <li>The string length is 15 characters</li>
     *   <li>The string does not consist of all zeros</li>
     * </ul>
     *
     * @param imei IMEI string to validate
     * @return true if the IMEI is valid, false otherwise
     */
    private static boolean isValidImei(String imei){
        // matches() must cover the whole string, so "^0*$" rejects only all-zero strings. Any
        // 15-character string with one other character passes, letters included.
        return imei != null && imei.length() == IMEI_LENGTH && !imei.matches("^0*$");
    }


    /**
     * Checks if a string is a valid MEID.
     * <p>An MEID is considered valid if:
     * <ul>
     *   <li>The string length is 14 characters</li>
     *   <li>The string does not consist of all zeros</li>
     * </ul>
     *
     * @param meid MEID string to validate
     * @return true if the MEID is valid, false otherwise
     */
    private static boolean isValidMeid(String meid){
        // Same rule as isValidImei with length 14.
        return meid != null && meid.length() == MEID_LENGTH && !meid.matches("^0*$");
    }

    /**
     * Checks if the device is a dual-SIM device.
     *
     * @return true if the device is identified as dual-SIM, false otherwise
     */
    private static boolean isDualSim() {
        // Exact match on "dsds". A missing property or a failed getter gives null or "null", and
        // the device list below is checked instead.
        if ("dsds".equals(getSystemProperty("persist.radio.multisim.config"))) {
            return true;
        }
        String device = Build.DEVICE;
        if ("lcsh92_wet_jb9".equals(device) || "lcsh92_wet_tdd".equals(device) ||
                "HM2013022".equals(device) || "HM2013023".equals(device) ||
                "armani".equals(device) || "HM2014011".equals(device) ||
                "HM2014012".equals(device)) {
            return true;
        }
        return false;
    }

    /**
     * Checks device names and modem properties for a known list of devices.
     * <p>Always false on API 21 and above.
     *
     * @return true if the device matches the list, false otherwise
     */
    private static boolean isSpecialModemDevice() {
        // Returns before reading any property on API 21 and above.
        if(Build.VERSION.SDK_INT >= 21){
            return false;
        }
        String device = Build.DEVICE;
        // The "gucci" device only matches when a second property also equals "ct".
        String modemType = getSystemProperty("persist.radio.modem");
        return "HM2014812".equals(device)
                || "HM2014821".equals(device)
                || ("gucci".equals(device) && "ct".equals(getSystemProperty("persist.sys.modem")))
                || "CDMA".equals(modemType)
                || "HM1AC".equals(modemType)
                || "LTE-X5-ALL".equals(modemType)
                || "LTE-CT".equals(modemType)
                || "MI 3C".equals(Build.MODEL);
    }

    /**
     * Retrieves the device IMEI(s).
     * <p>Currently always returns null.
     *
     * @param context Application context
     * @return null
     * @throws SecurityException if READ_PHONE_STATE permission is missing
     */
    public static List<String> getImeis(Context context) throws SecurityException{
        // While this returns null, getSortedIds returns null and every DeviceInfo ID getter keeps
        // returning "null".
        return null;
    }

    /**
     * Retrieves the device MEID(s).
     * <p>Currently always returns null.
     *
     * @param context Application context
     * @return null
     * @throws SecurityException if READ_PHONE_STATE permission is missing
     */
    public static List<String> getMeids(Context context) throws SecurityException{
        return null;
    }

    /**
     * Retrieves device IMEI(s) as a String array.
     * <p>Currently always returns null.
     *
     * @param context Application context
     * @return null
     */
    public static String[] getImeiArray(Context context) throws SecurityException{
        String[] imeiArray = null;
        return imeiArray;
    }
}
