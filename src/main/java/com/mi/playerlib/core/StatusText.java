/*
 * Maps integer player status codes to short names.
 */
package com.mi.playerlib.core;

public final class StatusText {
    /**
     * Codes not listed, such as 6 or 0, fall through to default and return the empty string. -1
     * gives UN_INIT, and 7 to 9 give PREPARE, BUFFERING and ERROR.
     */
    public static String toStatusName(int status) {
        String name = "";
        switch (status) {
            case 1:
                name = "INIT";
                break;
            case 2:
                name = "PAUSE";
                break;
            case 3:
                name = "START";
                break;
            case 4:
                name = "STOP";
                break;
            case 5:
                name = "END";
                break;
            case 7:
                name = "PREPARE";
                break;
            case 8:
                name = "BUFFERING";
                break;
            case 9:
                name = "ERROR";
                break;
            case -1:
                name = "UN_INIT";
                break;
            default:
                break;

        }
        return name;
    }
}
