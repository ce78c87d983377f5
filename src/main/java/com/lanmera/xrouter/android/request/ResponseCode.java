/*
 * Result codes for UriResponse, reusing HTTP status numbers, with -1 for unknown.
 */
package com.lanmera.xrouter.android.request;

public interface ResponseCode {

    int OK = 200;
    int MOVED_PERMANENTLY = 301;

    int BAD_REQUEST = 400;
    int FORBIDDEN = 403;
    int NOT_FOUND = 404;
    int METHOD_NOT_ALLOWED = 405;
    int INTERNAL_ERROR = 500;

    int UNKNOWN_ERROR = -1;
}
