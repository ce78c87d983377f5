/*
 * Extends the basic bridge under the module name "common" with page routing, a fixed signature
 * answer, login and tracking entry points, and a release that frees the page's UrlLoader. The
 * activity used for routing comes from the JsCallback only when that callback is an
 * ActivityJsCallback.
 */
package com.xiaomi.businesslib.miwebview.jsinterface;

import android.app.Activity;
import androidx.annotation.Nullable;

import js.bridge.annotation.JsMethod;

import com.lanmera.baseutil.activity.ActivityChecker;
import com.lanmera.xrouter.android.XRouter;
import com.lanmera.xwebview.ActivityJsCallback;
import com.lanmera.xwebview.JsCallback;
import com.lanmera.xwebview.UrlLoader;

import java.util.Map;

public class CommonJsModule<T extends JsCallback, L extends UrlLoader> extends BasicJsModule<T, L> {
    public static final String ALDUIN_MODULE_COMMON = "common";

    private static final String KEY_SIGN = "sign";

    public CommonJsModule() {
    }

    public CommonJsModule(T jsCallback, L urlLoader) {
        super(jsCallback, urlLoader);
    }

    /**
     * Returns null when there is no callback or the callback is not an ActivityJsCallback, and a
     * null activity stops startPage from routing.
     */
    @Nullable
    private Activity getActivity() {
        T jsCallback = mJsCallback;
        if (jsCallback != null && jsCallback instanceof ActivityJsCallback) {
            return ((ActivityJsCallback) jsCallback).getActivity();
        }

        return null;
    }

    @JsMethod
    public void closeMircastDialog() {

    }

    @JsMethod
    public void forwardMircastSetting() {

    }

    /**
     * Replaces the base release instead of calling it, so ModuleReleaser is not used here; the
     * loader is released once, guarded by isReleased.
     */
    @Override
    public void release() {
        if (mUrlLoader != null && !mUrlLoader.isReleased()) {
            mUrlLoader.release();
        }
    }

    @JsMethod
    public void gotoLogin(String from) {
    }

    @Override
    protected Map<String, String> initAppParams() {
        return null;
    }

    @JsMethod
    public boolean isLogin() {
        return false;
    }

    @JsMethod
    public void recordMircastShowConfig(boolean needShow) {
    }

    @JsMethod
    public void reloadChildCard() {
    }

    /**
     * Ignores paramsStr and gives the same answer, built from the key "signature" and the text
     * "null", for every input.
     */
    @JsMethod
    public String signParams(String paramsStr) {
        return generateReturnToH5Json("signature", "null");
    }

    @JsMethod
    public String startPage(String url) {
        // The route opens only while the activity is alive, but the OK string is returned either
        // way, so the page cannot tell whether navigation happened.
        Activity activity = getActivity();

        if (ActivityChecker.isAlive(activity)) {
            XRouter.openPath(url);
        }

        return RETURN_H5_OK_STR;
    }

    @JsMethod
    public String track(String event, String trackParam) {
        return RETURN_H5_OK_STR;
    }

    @JsMethod
    public void trackAction(String from, String type, String source, String sourceChannel, String fromType, String originPkg, String network, String holdingThemeId, String format, String screen) {
    }

    @JsMethod
    public void trackDiy(String track, String extra) {
    }

    @JsMethod
    public void trackPV(String page, String extra, String option) {
    }
}
