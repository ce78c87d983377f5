package com.lanmera.xwebview.helper;

import com.lanmera.xwebview.AbstractWebViewActivity;
import com.lanmera.xwebview.XgameWebViewActivity;

/**
 * Keeps a web page activity's URL on the page it shows: the one it loads, the one it goes back
 * to, and the http link the page follows. Reload-on-resume reloads that URL.
 */
public final class WebActivityHelper {

    private WebActivityHelper() {
    }

    public static void onUrlChanged(AbstractWebViewActivity activity, String url) {
        if (activity != null && url != null) {
            activity.setUrl(url);
        }
    }

    public static void onHttpUrlLoading(XgameWebViewActivity activity, String url) {
        onUrlChanged(activity, url);
    }
}
