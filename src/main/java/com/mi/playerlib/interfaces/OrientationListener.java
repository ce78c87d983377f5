/*
 * Receives orientation changes as the PORTRAIT (1) or LANDSCAPE (2) constants.
 */
package com.mi.playerlib.interfaces;

public interface OrientationListener {
    static int PORTRAIT = 1;
    static int LANDSCAPE = 2;


    void onOrientation(int orientation);
}
