/*
 * Empty TaskListener implementation, so callers can subclass it and override only the callbacks
 * they need.
 */
package com.lanmera.baseutil.download;

public class SimpleTaskListener<T extends DownloadRequest> implements TaskListener<T> {
    @Override
    public void onProgress(int percent) {

    }

    @Override
    public void onSuccess(T request) {

    }

    @Override
    public void onError(T request, @DownloadErrorCode int errCode) {

    }
}
