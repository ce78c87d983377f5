/*
 * Callbacks that DownloadInfo posts through its executor; fullName receives DownloadInfo's
 * savePath.
 */
package com.calrovo.common.filetransfer.core;

import androidx.annotation.Nullable;

public interface DownloadListener {
    void onSuccess(String url, String fullName);
    void onStateChange(String url, int from, int to);
    void onProgress(@Nullable String url, float progress, float speed);
    void onFail(String url, int code, String error);
    void onVerify(String url);
}
