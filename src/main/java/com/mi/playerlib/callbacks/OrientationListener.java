/*
 * Callback receiving a portrait (1) or landscape (2) orientation code.
 */
package com.mi.playerlib.callbacks;

public interface OrientationListener {
    int ORIENTATION_PORTRAIT = 1;
    int ORIENTATION_LANDSCAPE = 2;

    void onOrientationChanged(int orientation);
}
