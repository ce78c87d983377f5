/*
 * String identifiers for the QR payment channels: WX, ALI, MI and UNITED.
 */
package com.elrerel.sdk;

public final class QrConstants {
    public static final String QR_CHANNEL_WX = "WX_QR";
    public static final String QR_CHANNEL_ALI = "ALI_QR";
    public static final String QR_CHANNEL_MI = "MI_QR";
    public static final String QR_CHANNEL_UNITED = "UNITED_QR";
}
