/*
 * Holds Android permission strings, both grouped per permission group and as single constants, and
 * maps any list of them to localized group labels for display. getPermissionNames walks the
 * permissions in order and maps each recognised one to a string resource for its group. It adds
 * each label only once, so a mixed list yields one entry per group in first-seen order.
 * Unrecognised permissions are skipped without error. The two convenience overloads only flatten
 * their arguments into a list for the main method.
 */
package com.xiaomi.businesslib.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.xiaomi.businesslib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    /**
     * Each string in these arrays has a matching case in getPermissionNames, so passing a whole
     * group yields a single label. Call log below Android P is the one case where that label is
     * the phone label.
     */
    public static final class PermissionGroups {
        /**
         * Permission group required to read or write to external storage.
         */
        public final static String[] STORAGE_PERMISSIONS = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        /**
         * Permission group required to read, write or create calendar events.
         */
        public final static String[] CALENDAR_PERMISSIONS = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };

        /**
         * Permission group required to take pictures or videos with the device camera.
         */
        public final static String[] CAMERA_PERMISSIONS = new String[]{
                Manifest.permission.CAMERA
        };

        /**
         * Permission group required for reading and writing contacts as well as getting information about accounts.
         */
        public final static String[] CONTACTS_PERMISSIONS = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS
        };

        /**
         * Permission group necessary to access the device location.
         */
        public final static String[] LOCATION_PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                "android.permission.ACCESS_BACKGROUND_LOCATION"
        };

        /**
         * Permission group required to record audio.
         */
        public final static String[] MICROPHONE_PERMISSIONS = new String[]{
                Manifest.permission.RECORD_AUDIO
        };

        /**
         * Permission group for phone state, phone calls, voice mail, SIP and the phone number of the device.
         */
        public final static String[] PHONE_PERMISSIONS = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.USE_SIP,
                Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.ANSWER_PHONE_CALLS,
                "com.android.voicemail.permission.ADD_VOICEMAIL"
        };

        /**
         * Permission required for reading and writing call log information.
         */
        public final static String[] CALL_LOG_PERMISSIONS = new String[]{
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                "android.permission.PROCESS_OUTGOING_CALLS"
        };

        /**
         * Permission required for reading information about the body state of the user.
         */
        public final static String[] SENSORS_PERMISSIONS = new String[]{
                "android.permission.BODY_SENSORS"
        };

        /**
         * Permission required to recognize the user's physical activity.
         */
        public final static String[] ACTIVITY_RECOGNITION_PERMISSIONS = new String[]{
                "android.permission.ACTIVITY_RECOGNITION"
        };

        /**
         * Permission required for sending, receiving, and reading text and multimedia messages.
         */
        public final static String[] SMS_PERMISSIONS = new String[]{
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS
        };
    }
    /**
     * These constants are the case labels in getPermissionNames; any permission string not listed
     * among them is ignored there.
     */
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";

    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";

    public static final String CAMERA = "android.permission.CAMERA";

    public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";

    public static final String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";

    public static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";

    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    /**
     * Written as the same literal used in LOCATION_PERMISSIONS, so the background permission maps
     * to the location label.
     */
    public static final String ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    public static final String CALL_PHONE = "android.permission.CALL_PHONE";

    public static final String USE_SIP = "android.permission.USE_SIP";

    public static final String READ_PHONE_NUMBERS = "android.permission.READ_PHONE_NUMBERS";

    public static final String ANSWER_PHONE_CALLS = "android.permission.ANSWER_PHONE_CALLS";

    /**
     * Unlike the others, this string lives under com.android.voicemail; it maps to the phone
     * label.
     */
    public static final String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";

    public static final String READ_CALL_LOG = "android.permission.READ_CALL_LOG";

    public static final String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";

    /**
     * Maps to the call log label, or to the phone label below Android P.
     */
    public static final String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";

    public static final String BODY_SENSORS = "android.permission.BODY_SENSORS";

    public static final String ACTIVITY_RECOGNITION = "android.permission.ACTIVITY_RECOGNITION";

    public static final String SEND_SMS = "android.permission.SEND_SMS";

    public static final String RECEIVE_SMS = "android.permission.RECEIVE_SMS";

    public static final String READ_SMS = "android.permission.READ_SMS";

    public static final String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";

    public static final String RECEIVE_MMS = "android.permission.RECEIVE_MMS";


    /**
     * Returns a new list of distinct labels in order of first appearance; an empty input gives an
     * empty list. For example, {CAMERA, READ_CONTACTS, CAMERA, WRITE_CONTACTS} gives [camera
     * label, contacts label]. Labels are compared as resolved strings, so two resources with equal
     * text also merge.
     */
    public static List<String> getPermissionNames(Context context, List<String> permissions){
        List<String> group = new ArrayList<>();
        for (String permission : permissions) {
            // A switch on a String throws NullPointerException for a null entry, so every element
            // must be non-null; strings matching no case fall through and add nothing.
            switch (permission) {
                case PermissionUtils.READ_CALENDAR:
                case PermissionUtils.WRITE_CALENDAR:
                    String calenderName = context.getString(R.string.permission_name_calendar);
                    // The contains check is what removes duplicates; each case repeats it for its
                    // own label.
                    if (!group.contains(calenderName)) {
                        group.add(calenderName);
                    }
                    break;
                // Single-permission groups still go through the contains check, which matters when
                // CAMERA appears more than once.
                case PermissionUtils.CAMERA:
                    String cameraName = context.getString(R.string.permission_name_camera);
                    if (!group.contains(cameraName)) {
                        group.add(cameraName);
                    }
                    break;
                // GET_ACCOUNTS belongs to the contacts group here, so an accounts request shows
                // the contacts label.
                case PermissionUtils.GET_ACCOUNTS:
                case PermissionUtils.READ_CONTACTS:
                case PermissionUtils.WRITE_CONTACTS:
                    String contactName = context.getString(R.string.permission_name_contacts);
                    if (!group.contains(contactName)) {
                        group.add(contactName);
                    }
                    break;
                case PermissionUtils.ACCESS_FINE_LOCATION:
                case PermissionUtils.ACCESS_COARSE_LOCATION:
                case PermissionUtils.ACCESS_BACKGROUND_LOCATION:
                    String locationName = context.getString(R.string.permission_name_location);
                    if (!group.contains(locationName)) {
                        group.add(locationName);
                    }
                    break;
                case PermissionUtils.RECORD_AUDIO:
                    String micName = context.getString(R.string.permission_name_microphone);
                    if (!group.contains(micName)) {
                        group.add(micName);
                    }
                    break;

                // All six phone-group permissions share one label, so CALL_PHONE together with
                // READ_PHONE_STATE produces a single phone entry.
                case PermissionUtils.READ_PHONE_STATE:
                case PermissionUtils.CALL_PHONE:
                case PermissionUtils.USE_SIP:
                case PermissionUtils.READ_PHONE_NUMBERS:
                case PermissionUtils.ANSWER_PHONE_CALLS:
                case PermissionUtils.ADD_VOICEMAIL:
                    String phoneName = context.getString(R.string.permission_name_phone);
                    if (!group.contains(phoneName)) {
                        group.add(phoneName);
                    }
                    break;
                case PermissionUtils.READ_CALL_LOG:
                case PermissionUtils.WRITE_CALL_LOG:
                case PermissionUtils.PROCESS_OUTGOING_CALLS:
                    // Below Android P, call log permissions use the phone label and merge with the
                    // phone group. From P on, they get their own call log label.
                    int resId = R.string.permission_name_phone;
                    // SDK_INT is the running device's API level, so the label depends on the
                    // device, not on the build target.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        resId = R.string.permission_name_call_log;
                    }
                    // On API 27, {CALL_PHONE, READ_CALL_LOG} resolves both to the phone label and
                    // gives one entry; on API 28 and above the same input gives two.
                    String callLogName = context.getString(resId);
                    if (!group.contains(callLogName)) {
                        group.add(callLogName);
                    }
                    break;
                // Body sensors and activity recognition each get a label of their own.
                case PermissionUtils.BODY_SENSORS:
                    String sensorName = context.getString(R.string.permission_name_sensors);
                    if (!group.contains(sensorName)) {
                        group.add(sensorName);
                    }
                    break;
                case PermissionUtils.ACTIVITY_RECOGNITION:
                    String activityName = context.getString(R.string.permission_name_activity_recognition);
                    if (!group.contains(activityName)) {
                        group.add(activityName);
                    }
                    break;

                // All five message permissions collapse to the one SMS label.
                case PermissionUtils.SEND_SMS:
                case PermissionUtils.RECEIVE_SMS:
                case PermissionUtils.READ_SMS:
                case PermissionUtils.RECEIVE_WAP_PUSH:
                case PermissionUtils.RECEIVE_MMS:
                    String smsName = context.getString(R.string.permission_name_sms);
                    if (!group.contains(smsName)) {
                        group.add(smsName);
                    }
                    break;
                // Read and write storage share one label.
                case PermissionUtils.READ_EXTERNAL_STORAGE:
                case PermissionUtils.WRITE_EXTERNAL_STORAGE:
                    String storageName = context.getString(R.string.permission_name_storage);
                    if (!group.contains(storageName)) {
                        group.add(storageName);
                    }
                    break;
            }
        }
        // The result is a fresh ArrayList the caller may change.
        return group;
    }

    /**
     * A single String[] argument binds here, because it matches the varargs array parameter
     * without expansion.
     */
    public static List<String> getPermissionNames(Context context, String... permissions){
        return getPermissionNames(context, Arrays.asList(permissions));
    }

    /**
     * Two or more arrays resolve to this overload and are concatenated in argument order;
     * {STORAGE_PERMISSIONS, CAMERA_PERMISSIONS} gives [storage label, camera label].
     */
    public static List<String> getPermissionNames(Context context, String[] ...permissionsArray){
        List<String> permissionList = new ArrayList<>();
        for (String[] permissions : permissionsArray) {
            permissionList.addAll(Arrays.asList(permissions));
        }
        return getPermissionNames(context, permissionList);
    }
}
