/*
 * Receives a new width and height, both in pixels.
 */
package com.mi.playerlib.interfaces;

public interface SizeListener {
    void onSizeChanged2(int widthPx,int heightPx);
}
