package com.xiaomi.library.thread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanmera.xrouter.android.XRouter;

/**
 * Opens a web address (an http(s) one in the app's web page, through the router's http route) or
 * the dialer from any context (a new task when it is not an activity).
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static void openUrl(String url, Context context) {
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            XRouter.openUriIn(context, uri);
        } else {
            start(context, new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public static void callPhone(String phoneNumber, Context context) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
