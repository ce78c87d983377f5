/*
 * Result codes for the download package: 0 means success and each negative value names a failure
 * reported through onError.
 */
package com.lanmera.baseutil.download;

public @interface DownloadErrorCode {
     int STATUS_OK = 0;
     int ERROR_URL_INVALID = -2;
     int ERROR_DIR_INVALID = -1;
     int ERROR_MKDIR_FAILED = -3;
     int ERROR_NO_CONTEXT = -4;
     int ERROR_CREATE_FILE = -5;
     int ERROR_RENAME = -6;
     int ERROR_FILE_EXISTS = -7;
}
