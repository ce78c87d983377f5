package com.xiaomi.onetrack;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in of the Xiaomi OneTrack analytics SDK (not served; an analytics service is not
 * rebuilt). An instance has an id of its own, keeps the signed-in user and the common
 * properties, and writes each event to the log; nothing is sent anywhere.
 */
public class OneTrack {
    private static final String TAG = "OneTrack";
    private static boolean debugMode;

    private final Configuration configuration;
    private final String instanceId = UUID.randomUUID().toString();
    private final Map<String, Object> commonProperties = new HashMap<>();
    private String userId;

    public enum Mode {APP}

    public enum UserIdType {XIAOMI, PHONE_NUMBER, WEIXIN, OTHER}

    private OneTrack(Configuration configuration) {
        this.configuration = configuration;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack(configuration);
    }

    public String getInstanceId() throws OnMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new OnMainThreadException("getInstanceId must not run on the main thread");
        }
        return instanceId;
    }

    public void login(String accountId, UserIdType type, Map<String, Object> properties) {
        userId = accountId;
    }

    public void logout() {
        userId = null;
    }

    public void setCommonProperty(Map<String, Object> properties) {
        commonProperties.putAll(properties);
    }

    public void track(String eventName, Map<String, Object> params) {
        if (debugMode) {
            Log.d(TAG, configuration.appId + " " + userId + " " + eventName + " " + params + " " + commonProperties);
        }
    }
}
