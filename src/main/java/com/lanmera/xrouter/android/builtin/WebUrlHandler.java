package com.lanmera.xrouter.android.builtin;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteRequest;

public class WebUrlHandler extends PathRouteHandler {
    /**
     * Cuts the name's parameter up to and including the next "&"; the separator before the name
     * stays before the rest. "u?a=1&extraXRouter=x&b=2" becomes "u?a=1&b=2". With no later "&",
     * everything from the character before the name is cut. A name at index 0 leaves the url
     * unchanged.
     */
    private static String stripParam(String url, String xrouter) {
        String result = url;
        int beginIdx = url.indexOf(xrouter);
        if (beginIdx > 0) {
            int endIdx = url.indexOf("&", beginIdx);
            if (endIdx > 0) {
                String head = url.substring(0, beginIdx - 1);
                String tail = url.substring(endIdx + 1, url.length());
                result = head + url.charAt(beginIdx - 1) + tail;
            } else {
                result = url.substring(0, beginIdx - 1);
            }
        }
        return result;
    }

    private String normalizeUrl(String url) {
        // extraXRouter is stripped before defaultXRouter.
        return stripParam(stripParam(url, "extraXRouter"), "defaultXRouter");
    }

    @Override
    public void route(@NonNull NavigationContext navigationContext, @NonNull RouteCallback callback) {
        RouteRequest request = navigationContext.getRequest();
        // The cleaned raw URL is stored before path routing runs.
        request.putField("com.lanmera.xrouter.activity.web_url",
                normalizeUrl(request.getRawUrl()));
        super.route(navigationContext, callback);
    }
}
