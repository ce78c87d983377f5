package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in of the MiPush client SDK (a push service is not rebuilt). Registration gives this
 * install a registration id; the switch, alias and user account are kept on the device
 * (preferences "mipush_stand_in"), where a test can read them. No message is ever delivered.
 */
public class MiPushClient {

    private static final String PREFS = "mipush_stand_in";

    private MiPushClient() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putString("appId", appId).putString("appKey", appKey);
        if (!prefs.contains("regId")) {
            editor.putString("regId", UUID.randomUUID().toString());
        }
        editor.apply();
        Logger.log("registerPush " + appId);
    }

    /** The registration id, or null before registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", true).apply();
    }

    public static void disablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", false).apply();
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        prefs(context).edit().putString("userAccount", userAccount).apply();
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        SharedPreferences prefs = prefs(context);
        if (userAccount != null && userAccount.equals(prefs.getString("userAccount", null))) {
            prefs.edit().remove("userAccount").apply();
        }
    }

    public static void unsubscribe(Context context, String topic, String category) {
        prefs(context).edit().remove("topic." + topic).apply();
    }

    public static void clearNotification(Context context) {
        Logger.log("clearNotification");
    }
}
