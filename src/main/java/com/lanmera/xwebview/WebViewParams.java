/*
 * Holds the settings for opening one web page: its id, URL, title, extra text, request options
 * (user agent, referer, token, cookie and extra headers) and share details. The fields are
 * package-private, so classes in the same package can read them directly; public setters and
 * getters cover the rest. Any value may stay null, and putHeader creates the header map on first
 * use.
 */
package com.lanmera.xwebview;

import java.util.HashMap;
import java.util.Map;

public class WebViewParams {
    /**
     * Only the initial capacity of the map putHeader creates; the map still grows past five
     * entries.
     */
    private static final int HEADER_CAPACITY = 5;
    String pageId;
    String url;
    String title;
    String extra;
    String userAgent;
    String referer;
    String token;
    String cookie;
    Map<String, String> headers;

    String shareUrl;
    String shareTitle;
    String shareDesc;
    String shareImage;
    String shareIcon;

    /**
     * 若需要在WebView中添加自定义cookie，需要传入此参数。
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * @param token 若需要在WebView中添加自定义token，需要传入此参数
     */

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param userAgent 若当前WebView需要自定义UA可设置此属性
     */

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * @param referer 若当前WebView需要自定义Referer可设置此属性
     */

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the same field as getTitle; setDisplayTitle and setTitle both write it, so the two
     * titles always match.
     */
    public String getDisplayTitle() {
        return title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getPageId() {
        return pageId;
    }

    public String getCookie() {
        return cookie;
    }

    public String getToken() {
        return token;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Creates the map on first use; a repeated key replaces its value. If setHeaders installed a
     * caller's map, entries go into that same map.
     */
    public void putHeader(String key, String value) {
        if (headers == null)
            headers = new HashMap<>(HEADER_CAPACITY);
        headers.put(key, value);
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayTitle(String title) {
        this.title = title;
    }

    /**
     * extra has no getter, so it is reachable only through the package-private field.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    /**
     * Stores the given map itself, and null removes all headers; a later putHeader then starts a
     * new map.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
