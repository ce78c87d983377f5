/*
 * Receives calls from the unregister web page. notifyPassportStatus records success when the page
 * reports "unregisterSuccess" or "delAccountSuccess" and fires the optional UnregisterCallback.
 * endPassportProcess then either runs the full logoff or only closes the hosting activity. The
 * flags are static, so every bridge instance and the static getters see the same state.
 */
package com.xiaomi.feature.account.logoff;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.CookieUtils;

/**
 * 注销账号的时候的JS调用桥接
 *
 */

class UnregisterJsBridge {
    private static final String TAG = "UnregisterJsBridge";


    /**
     * Finished as an Activity when it is one; logoff also passes it to both cookie-clearing
     * helpers.
     */
    private Context context;

    private WebView webView;
    // 是否已经注销了成功了
    private static boolean logoffSucceeded = false;
    // 是否已经完成了注销的回调
    private static boolean logoffCallbackDone = false;

    /**
     * The shown code only ever sets these flags to true, so they persist until logoff kills the
     * process.
     */
    public static boolean isLogoffCallbackDone() {
        return logoffCallbackDone;
    }

    public static boolean isLogoffSucceeded() {
        return logoffSucceeded;
    }

    public void finishActivity() {
        if (context instanceof Activity) {
            Activity activity=(Activity)context;
            activity.finish();
        }
    }

    /**
     * Runs in this order: post LogOffEvent, call finishAffinity on the host activity, clear the
     * account and both cookie stores, then kill this process 200 ms later through the main-thread
     * poster.
     */
    public void logoff() {
        LiveEventBus.get(LogOffEvent.class).post(new LogOffEvent());
        if (context != null && context instanceof Activity) {
            ((Activity)context).finishAffinity();
        }

        Account.INSTANCE.clearAccount();
        CookieUtils.clearRpcCookies(context);
        CookieUtils.clearWebViewCookies(context);


        MainThreadUtils.postDelayed(()->{
            android.os.Process.killProcess(android.os.Process.myPid() );
        },200);
    }

    /**
     * Page script calls this on a thread owned by WebView, not the main thread. Whether it logs
     * off or only closes the page depends on notifyPassportStatus having already reported success.
     */
    @JavascriptInterface
    public void endPassportProcess() {
        AccountLog.i(TAG, "endPassportProcess");
        // 关闭页面activity
        if (logoffSucceeded) {
            logoff();
        } else {
            finishActivity();
        }
    }

    @JavascriptInterface
    public void notifyPassportStatus(String processType) {
        AccountLog.i(TAG, "notifyPassportStatus, processType=" + processType);
        // 1、解绑成功
        if ("unregisterSuccess".equals(processType)) {
            // The callback runs before logoffCallbackDone is set, so isLogoffCallbackDone returns
            // true only after onPassportFinish returns; any other processType changes nothing.
            logoffSucceeded = true;
            // 注销完成回调
            if (callback != null) {
                callback.onPassportFinish();
            }
            // 完成了回调的标记
            logoffCallbackDone = true;
        }
        // 2、删除小米账户成功
        if ("delAccountSuccess".equals(processType)) {
            logoffSucceeded = true;
            // 注销完成回调
            if (callback != null) {
                callback.onPassportFinish();
            }
            // 完成了回调的标记
            logoffCallbackDone = true;
        }
    }

    public interface UnregisterCallback {
        /**
         * 注销成功时回调
         */
        void onPassportFinish();
    }
    public UnregisterCallback callback;

    public void setCallback(UnregisterCallback callback) {
        this.callback = callback;
    }

    /**
     * Name under which PassportLogoffActivity registers this bridge, so page script calls
     * unregister.notifyPassportStatus(...) and unregister.endPassportProcess().
     */
    public static final String JS_INTERFACE_NAME = "unregister";

    public UnregisterJsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
