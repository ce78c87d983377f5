/*
 * Forwards WebViewCallback events to an AbstractWebViewActivity held only through a WeakReference,
 * so this callback does not keep the activity alive. Each method resolves the reference through
 * getActivity. When no activity is set or it was already collected, the method does nothing, or
 * returns false from shouldOverrideUrl. Events go to activity methods with other names, so the
 * pairing in each body is what links the two sides.
 */
package com.lanmera.xwebview;

import android.view.View;
import android.webkit.WebChromeClient;

import java.lang.ref.WeakReference;

public class WeakActivityWebCallback<T extends AbstractWebViewActivity> implements WebViewCallback<T> {
    protected WeakReference<T> activityRef;

    @Override
    public void onProgress(int progress) {
        T activity = this.getActivity();
        if (activity != null) {
            activity.onProgressChanged(progress);
        }
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        T activity = this.getActivity();
        if (activity != null) {
            activity.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        T activity = this.getActivity();
        if (activity != null) {
            activity.onPageStarted(title);
        }
    }

    @Override
    public void onPageStarted(String url) {
        T activity = this.getActivity();
        if (activity != null) {
            activity.onPageFinished(url);
        }
    }

    @Override
    public void hideCustomView() {
        T activity = this.getActivity();
        if (activity != null) {
            activity.onBackHook();
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        T activity = this.getActivity();
        if (activity != null) {
            return activity.shouldOverrideUrl(url);
        }
        return false;
    }

    @Override
    public void setOrientation(int orientation) {
        T activity = this.getActivity();
        if (activity != null) {
            activity.onLoadError(orientation);
        }
    }

    @Override
    public void setPageTitle(String title) {
        T activity = this.getActivity();
        if (activity != null) {
            // Passes 1 as the second argument of updateTitle, where ActivityJsCallback passes 3.
            activity.updateTitle(title, 1);
        }
    }

    @Override
    public T getActivity() {
        // Null when no activity was set or the referent has been collected.
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Wraps the activity in a new reference each time; passing null gives a reference whose get
     * returns null.
     */
    public void setActivity(T activity) {
        this.activityRef = new WeakReference<T>(activity);
    }

    public WeakActivityWebCallback(T activity) {
        this.activityRef = new WeakReference<T>(activity);
    }

    public WeakActivityWebCallback() {

    }
}
