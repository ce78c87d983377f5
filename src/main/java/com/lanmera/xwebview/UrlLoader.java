/*
 * Loads URLs into a web view and reports whether it was released.
 */
package com.lanmera.xwebview;

public interface UrlLoader {
    void loadUrl(String url);

    boolean isReleased();

    void release();
}
