/*
 * Clears cookies from two independent stores, the java.net default handler and the WebView cookie
 * manager; each method empties only its own store.
 */
package com.xiaomi.library.thread;

import android.content.Context;
import android.webkit.CookieManager;

import java.net.CookieHandler;

public class CookieUtils {

    /**
     * Clears the cookies of the process-wide java.net cookie handler, when one is installed.
     */
    public static void clearRpcCookies(Context context) {
        CookieHandler handler = CookieHandler.getDefault();
        if (handler instanceof java.net.CookieManager) {
            ((java.net.CookieManager) handler).getCookieStore().removeAll();
        }
    }

    public static void clearWebViewCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // The null callback means the removal is not awaited; flush then writes the emptied store
        // to disk so it persists.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
