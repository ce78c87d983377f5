/*
 * Adapts the JsCallback operations onto an AbstractWebViewActivity subclass held in a strong
 * field. Each operation reads the field through getActivity and checks it with
 * ActivityChecker.isAlive; only a live activity gets the call. The field is filled by the
 * constructor or setActivity and cleared by releaseActivity. getStatusbarHeight returns 0 when no
 * live activity is held.
 */
package com.lanmera.xwebview;

import android.app.Activity;
import androidx.annotation.NonNull;

import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.lanmera.baseutil.statusbar.StatusBarHelper;

public class ActivityJsCallback<T extends AbstractWebViewActivity> implements JsCallback {
    /**
     * Strong reference, unlike the WeakReference in WeakActivityWebCallback, so it stays set until
     * releaseActivity or setActivity replaces it.
     */
    protected T activity;

    @Override
    public void setToolbarVisible(boolean visible) {
        T activity = this.getActivity();
        if (ActivityChecker.isAlive(activity)) {
            // A visible toolbar maps to header visibility 0 and a hidden one to 1.
            if (visible)
                activity.setHeaderVisibility(0);
            else
                activity.setHeaderVisibility(1);
        }
    }

    @Override
    public void setStatusBarLightMode(boolean lightMode) {
        T activity = this.getActivity();
        if (ActivityChecker.isAlive(activity)) {
            StatusBarHelper.applyLightStatusBar(activity, lightMode);
        }
    }

    @Override
    public void setFitSystemWindow(boolean fitSystemWindow) {
        T activity = this.getActivity();
        if (ActivityChecker.isAlive(activity)) {
            activity.setRootFitsWindows(fitSystemWindow);
        }
    }

    @Override
    public void setHeaderStyle(HeaderStyle headerStyle) {
        T activity = this.getActivity();
        if (ActivityChecker.isAlive(activity)) {
            activity.applyBarStyle(headerStyle);
        }
    }

    @Override
    public void onBackPress() {
        T activity = this.getActivity();
        if (ActivityChecker.isAlive(activity)) {
            activity.postBackPressed();
        }
    }

    @Override
    public void setRefreshOnResume(boolean refresh) {
        T activity = this.getActivity();
        if (ActivityChecker.isAlive(activity)) {
            activity.setReloadOnResume(refresh);
        }
    }

    @Override
    public void setDelegateBackEvent(boolean delegate) {
        T activity = this.getActivity();
        if (ActivityChecker.isAlive(activity)) {
            activity.setTitleOverride(delegate);
        }
    }

    @Override
    public void setPageTitle(String title) {
        T activity = this.getActivity();
        if (ActivityChecker.isAlive(activity)) {
            // Passes 3 as the second argument of updateTitle, where
            // WeakActivityWebCallback.setPageTitle passes 1.
            activity.updateTitle(title, 3);
        }
    }

    @Override
    public int getStatusbarHeight() {
        Activity activity = this.getActivity();
        if (ActivityChecker.isAlive(activity)) {
            return ScreenUtils.getStatusBarHeight(activity.getApplicationContext());
        }
        // Zero stands for no live activity; JsBridge reuses its static cache only while the stored
        // height is positive, so a zero here is asked for again on the next call.
        return 0;
    }

    public T getActivity() {
        return activity;
    }

    /**
     * Clears the field, so later calls hand null to ActivityChecker.isAlive.
     */
    protected void releaseActivity() {
        if (activity != null) {
            activity = null;
        }
    }

    public void setActivity(@NonNull T activity) {
        this.activity = activity;
    }

    public ActivityJsCallback(@NonNull T activity) {
        this.activity = activity;
    }

    public ActivityJsCallback() {
    }
}
