/*
 * Lists the native operations a JsBridge forwards page requests to; getStatusbarHeight is the only
 * one that returns a value.
 */
package com.lanmera.xwebview;

public interface JsCallback {

    void setToolbarVisible(boolean visible);

    void setStatusBarLightMode(boolean lightMode);

    void setFitSystemWindow(boolean fitSystemWindow);

    void setHeaderStyle(HeaderStyle headerStyle);

    void onBackPress();

    int getStatusbarHeight();

    void setRefreshOnResume(boolean refresh);

    void setDelegateBackEvent(boolean delegate);

    void setPageTitle(String title);

}
