package com.lanmera.statistic;

public class StatConstants {

    // Special debug and log settings
    public static boolean DEBUG_ENABLED = true;

    public static final String SPEED_TAG = "speed";

}
