/*
 * Subclasses the XgameWebView so that each change of over-scroll mode also reapplies the screen
 * density adaptation to the hosting activity. A protected hook lets subclasses turn this off.
 */
package com.xiaomi.businesslib.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.lanmera.xwebview.XgameWebView;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.library.thread.ScreenAdapter;

public class WebViewCompat extends XgameWebView {

    public WebViewCompat(Context context) {
        super(context);
    }

    public WebViewCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        if (shouldHandleOverScroll()) {
            // The context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            ScreenAdapter.adaptActivityDensity(AppConfig.getApplication(), (Activity) getContext());
        }
    }

    /**
     * Android's View constructor may already call setOverScrollMode, so an override can run before
     * subclass fields are set and must not read them.
     */
    protected boolean shouldHandleOverScroll() {
        return true;
    }
}
