/*
 * Holds the app ID and key that PushManager.registerPush passes to MiPushClient.
 */
package com.xiaomi.mitupush;

public class PushKeys {

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

}
