/*
 * Turns Android permission strings into localized permission group names for display, without
 * duplicates. getPermissionGroupNames does the mapping with a switch over the permission constants
 * below. It reads each group's label from string resources and adds it only once, in order of
 * first appearance. The two convenience overloads flatten varargs of permissions, or of permission
 * arrays such as those in PermissionGroups, into one list and pass it on. Permissions outside the
 * listed constants are ignored.
 */
package com.xiaomi.businesslib.utils;

import android.content.Context;
import android.os.Build;

import com.xiaomi.businesslib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils2 {
    /**
     * Full permission names as the platform defines them. The switch below matches these exact
     * strings, so changing a constant changes which inputs are recognized.
     */
    public static final String PERMISSION_ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String PERMISSION_ACTIVITY_RECOGNITION = "android.permission.ACTIVITY_RECOGNITION";
    /**
     * Voicemail carries a com.android.voicemail prefix rather than android.permission, as the
     * platform declares it.
     */
    public static final String PERMISSION_ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
    public static final String PERMISSION_ANSWER_PHONE_CALLS = "android.permission.ANSWER_PHONE_CALLS";
    public static final String PERMISSION_BODY_SENSORS = "android.permission.BODY_SENSORS";
    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    public static final String PERMISSION_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    public static final String PERMISSION_PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
    public static final String PERMISSION_READ_CALENDAR = "android.permission.READ_CALENDAR";
    public static final String PERMISSION_READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    public static final String PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_READ_PHONE_NUMBERS = "android.permission.READ_PHONE_NUMBERS";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_READ_SMS = "android.permission.READ_SMS";
    public static final String PERMISSION_RECEIVE_MMS = "android.permission.RECEIVE_MMS";
    public static final String PERMISSION_RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    public static final String PERMISSION_RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String PERMISSION_SEND_SMS = "android.permission.SEND_SMS";
    public static final String PERMISSION_USE_SIP = "android.permission.USE_SIP";
    public static final String PERMISSION_WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    public static final String PERMISSION_WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    public static final String PERMISSION_WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Result order follows the first permission of each group in the input; for example [CAMERA,
     * READ_CONTACTS, CAMERA] gives [camera label, contacts label]. An empty input gives an empty
     * list, and a null element makes the string switch throw NullPointerException.
     */
    public static List<String> getPermissionGroupNames(Context context, List<String> permissions) {
        List<String> groupNames = new ArrayList<>();
        for (String permission : permissions) {
            // A string switch compares with equals, so matching is exact and case-sensitive.
            switch (permission) {
                case PERMISSION_READ_CALENDAR:
                case PERMISSION_WRITE_CALENDAR: {
                    String name = context.getString(R.string.permission_name_calendar);
                    // contains compares label text, so two groups whose resources resolve to the
                    // same string appear only once.
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                case PERMISSION_CAMERA: {
                    String name = context.getString(R.string.permission_name_camera);
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                // GET_ACCOUNTS is counted under contacts, matching
                // PermissionGroups.CONTACTS_PERMISSIONS.
                case PERMISSION_GET_ACCOUNTS:
                case PERMISSION_READ_CONTACTS:
                case PERMISSION_WRITE_CONTACTS: {
                    String name = context.getString(R.string.permission_name_contacts);
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                case PERMISSION_ACCESS_FINE_LOCATION:
                case PERMISSION_ACCESS_COARSE_LOCATION:
                // Fine, coarse and background location all collapse into one location label.
                case PERMISSION_ACCESS_BACKGROUND_LOCATION: {
                    String name = context.getString(R.string.permission_name_location);
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                case PERMISSION_RECORD_AUDIO: {
                    String name = context.getString(R.string.permission_name_microphone);
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                // The phone label also receives call-log permissions on older releases, and the
                // contains check then keeps just one phone entry.
                case PERMISSION_READ_PHONE_STATE:
                case PERMISSION_CALL_PHONE:
                case PERMISSION_ADD_VOICEMAIL:
                case PERMISSION_USE_SIP:
                case PERMISSION_READ_PHONE_NUMBERS:
                case PERMISSION_ANSWER_PHONE_CALLS: {
                    String name = context.getString(R.string.permission_name_phone);
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                case PERMISSION_READ_CALL_LOG:
                case PERMISSION_WRITE_CALL_LOG:
                case PERMISSION_PROCESS_OUTGOING_CALLS: {
                    // Call log has its own group from Android 9 on, before that it belongs to phone
                    String name = context.getString(Build.VERSION.SDK_INT >= 28
                            ? R.string.permission_name_call_log : R.string.permission_name_phone);
                    // Example: READ_PHONE_STATE plus READ_CALL_LOG gives only the phone label on
                    // API 27, but the phone and call-log labels on API 28.
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                case PERMISSION_BODY_SENSORS: {
                    String name = context.getString(R.string.permission_name_sensors);
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                case PERMISSION_ACTIVITY_RECOGNITION: {
                    String name = context.getString(R.string.permission_name_activity_recognition);
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                // Sending, reading and receiving SMS, MMS receipt and WAP push all share the SMS
                // label.
                case PERMISSION_SEND_SMS:
                case PERMISSION_RECEIVE_SMS:
                case PERMISSION_READ_SMS:
                case PERMISSION_RECEIVE_WAP_PUSH:
                case PERMISSION_RECEIVE_MMS: {
                    String name = context.getString(R.string.permission_name_sms);
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                // Reading and writing external storage share one storage label.
                case PERMISSION_READ_EXTERNAL_STORAGE:
                case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                    String name = context.getString(R.string.permission_name_storage);
                    if (!groupNames.contains(name)) {
                        groupNames.add(name);
                    }
                    break;
                }
                // Unrecognized permission strings add nothing and raise no error.
                default:
                    break;
            }
        }
        return groupNames;
    }

    /**
     * Wraps the varargs array as a list. With no arguments the result is empty.
     */
    public static List<String> getGroupNamesForPermissions(Context context, String... permissions) {
        return getPermissionGroupNames(context, Arrays.asList(permissions));
    }

    /**
     * Concatenates the arrays in argument order, so the label order follows the groups as passed;
     * for example (SMS_PERMISSIONS, CAMERA_PERMISSIONS) gives [sms label, camera label].
     */
    public static List<String> getGroupNamesForGroups(Context context, String[]... groups) {
        List permissions = new ArrayList<>();
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        return getPermissionGroupNames(context, permissions);
    }

    /**
     * Ready-made permission arrays for getGroupNamesForGroups. All members of one array map to the
     * same label, and for CALL_LOG_PERMISSIONS that label is phone before API 28.
     */
    public static final class PermissionGroups {
        public static final String[] ACTIVITY_RECOGNITION_PERMISSIONS = {PermissionUtils2.PERMISSION_ACTIVITY_RECOGNITION};
        public static final String[] CALENDAR_PERMISSIONS = {PermissionUtils2.PERMISSION_READ_CALENDAR, PermissionUtils2.PERMISSION_WRITE_CALENDAR};
        public static final String[] CALL_LOG_PERMISSIONS = {PermissionUtils2.PERMISSION_READ_CALL_LOG, PermissionUtils2.PERMISSION_WRITE_CALL_LOG, PermissionUtils2.PERMISSION_PROCESS_OUTGOING_CALLS};
        public static final String[] CAMERA_PERMISSIONS = {PermissionUtils2.PERMISSION_CAMERA};
        public static final String[] CONTACTS_PERMISSIONS = {PermissionUtils2.PERMISSION_READ_CONTACTS, PermissionUtils2.PERMISSION_WRITE_CONTACTS, PermissionUtils2.PERMISSION_GET_ACCOUNTS};
        public static final String[] LOCATION_PERMISSIONS = {PermissionUtils2.PERMISSION_ACCESS_FINE_LOCATION, PermissionUtils2.PERMISSION_ACCESS_COARSE_LOCATION, PermissionUtils2.PERMISSION_ACCESS_BACKGROUND_LOCATION};
        public static final String[] MICROPHONE_PERMISSIONS = {PermissionUtils2.PERMISSION_RECORD_AUDIO};
        /**
         * Order within an array does not affect the result, because every member yields the same
         * label.
         */
        public static final String[] PHONE_PERMISSIONS = {PermissionUtils2.PERMISSION_READ_PHONE_STATE, PermissionUtils2.PERMISSION_CALL_PHONE, PermissionUtils2.PERMISSION_USE_SIP, PermissionUtils2.PERMISSION_READ_PHONE_NUMBERS, PermissionUtils2.PERMISSION_ANSWER_PHONE_CALLS, PermissionUtils2.PERMISSION_ADD_VOICEMAIL};
        public static final String[] SENSOR_PERMISSIONS = {PermissionUtils2.PERMISSION_BODY_SENSORS};
        public static final String[] SMS_PERMISSIONS = {PermissionUtils2.PERMISSION_SEND_SMS, PermissionUtils2.PERMISSION_RECEIVE_SMS, PermissionUtils2.PERMISSION_READ_SMS, PermissionUtils2.PERMISSION_RECEIVE_WAP_PUSH, PermissionUtils2.PERMISSION_RECEIVE_MMS};
        public static final String[] STORAGE_PERMISSIONS = {PermissionUtils2.PERMISSION_READ_EXTERNAL_STORAGE, PermissionUtils2.PERMISSION_WRITE_EXTERNAL_STORAGE};
    }
}
