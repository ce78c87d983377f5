/*
 * Error codes for the APK DownloadCallback; ApkUpdater reports a failed system download as
 * STATUS_CANCELLED.
 */
package com.lanmera.baseutil.apk;

public @interface DownloadErrorCode {
    int STATUS_NO_CONTEXT = -1;
    int STATUS_NO_URL = 0;
    int STATUS_ALREADY_EXISTS = 1;
    int STATUS_NO_NETWORK = 2;
    int STATUS_CANCELLED = 3;
    int STATUS_UNKNOWN = 4;
}
