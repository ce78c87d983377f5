/*
 * Holds static player mode values and a flag; init ignores its context.
 */
package com.mi.playerlib;

import android.content.Context;

public class PlayerConfig {

    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int flag = 0;

    public static void init(Context context){
    }

}
