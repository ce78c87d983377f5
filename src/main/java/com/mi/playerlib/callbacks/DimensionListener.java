/*
 * Callback that reports a new width and height pair.
 */
package com.mi.playerlib.callbacks;

public interface DimensionListener {
    void onSizeChanged2(int width, int height);
}
