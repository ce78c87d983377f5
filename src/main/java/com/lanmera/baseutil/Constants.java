package com.lanmera.baseutil;

/**
 * Shared string literals. The vendor names are lowercase because DeviceInfo compares them against
 * lowercased manufacturer and brand strings.
 */
public class Constants {
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String COLON = ":";
    public static final String DOLLAR = "$";
    public static final String HASH = "#";
    public static final String ELLIPSIS = "...";
    public static final String ONE = "1";
    public static final String ZERO = "0";
    /**
     * Concatenates to "://".
     */
    public static final String SCHEME_SEPARATOR = COLON + "//";
    public static final String INTENT = "intent";
    public static final String EQUALS = "=";
    public static final String QUESTION = "?";
    public static final String SLASH = "/";
    public static final String BACKSLASH = "\\";
    public static final String AMPERSAND = "&";
    public static final String ASTERISK = "*";
    public static final String PLUS = "+";
    public static final String MINUS = "-";

    // Device vendors
    public static final String HUAWEI = "huawei";
    public static final String XIAOMI = "xiaomi";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";

    /**
     * Literal string "null", used as a placeholder for missing values.
     */
    public static final String NULL_STRING = "null";

    /**
     * Private constructor to prevent instantiation.
     * <p>This class contains only constants and should not be instantiated.
     */
    private Constants() { }
}
