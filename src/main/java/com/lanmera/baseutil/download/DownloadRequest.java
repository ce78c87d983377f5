/*
 * Holds a download URL and the local file path that FileDownloadManager fills in; resolved turns
 * true once a path is supplied, through the two-argument constructor or setPath.
 */
package com.lanmera.baseutil.download;

public class DownloadRequest {

    private String url;

    private String path;

    private boolean resolved;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest(String url, String path) {
        this(url);
        this.resolved = true;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setPath(String path) {
        this.path = path;
        resolved = true;
    }
}
