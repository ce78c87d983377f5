/*
 * Static mode numbers: defaultMode keeps Java's zero default, while the static block sets modeOne
 * to 1 and modeTwo to 2.
 */
package com.mi.playerlib;

import android.content.Context;

public class PlayerConstants {

    public static int defaultMode;
    public static int modeOne;
    public static int modeTwo;

    static {
        modeOne = 1;
        modeTwo = 2;
    }

    public static void init(Context context) {
    }
}
