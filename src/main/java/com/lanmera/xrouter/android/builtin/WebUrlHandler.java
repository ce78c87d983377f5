package com.lanmera.xrouter.android.builtin;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteCallback;
import com.lanmera.xrouter.android.core.RouteRequest;

public class WebUrlHandler extends PathRouteHandler {
    /**
     * Cuts from the character before the name up to and including the next "&".
     * "u?a=1&extraXRouter=x&b=2" becomes "u?a=1#b=2", since head has no "#". With no later "&",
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

                //如果无"#"分隔符,需要补此分隔符
                if (head.indexOf("#") > 0) {
                    result = head + "&" + tail;
                } else {
                    result = head + "#" + tail;
                }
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
