/*
 * UriPatternHandler for web keys. Before normal routing, it stores the request's original URL
 * under "com.lanmera.xrouter.activity.web_url", with the extraXRouter and defaultXRouter
 * parameters removed.
 */
package com.lanmera.xrouter.android.handlers;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.request.RouteCallback;
import com.lanmera.xrouter.android.request.RouteContext;
import com.lanmera.xrouter.android.request.UriRequest;

public class WebUrlHandler extends UriPatternHandler {
    /**
     * Removes only the first occurrence of name, matched as a plain substring, together with its
     * value. Example: "h?x=1&extraXRouter=2&y=3" becomes "h?x=1&y=3", and "h?x=1&extraXRouter=2"
     * becomes "h?x=1". A name at index 0 or absent leaves the string unchanged.
     */
    private static String removeQueryParam(String param, String name) {
        int start = param.indexOf(name);
        if (start > 0) {
            int end = param.indexOf("&", start);

            if (end <= 0) {
                param = param.substring(0, start - 1);
            } else {
                String before = param.substring(0, start - 1);
                String after = param.substring(end + 1, param.length());
                // The separator before the name ('?', '#' or '&') goes before the rest.
                param = before + param.charAt(start - 1) + after;
            }
        }

        return param;
    }

    private String stripRouterParams(String url) {
        url = removeQueryParam(url, "extraXRouter");
        url = removeQueryParam(url, "defaultXRouter");

        return url;
    }

    @Override
    public void route(@NonNull final RouteContext context, @NonNull final RouteCallback callback) {
        UriRequest request = context.getRequest();
        // Runs on every route call before path matching, so the parameter is set even when no path
        // matches.
        request.putParameter("com.lanmera.xrouter.activity.web_url", stripRouterParams(request.getOriginalScheme()));
        super.route(context, callback);
    }
}
