/*
 * Receives the video width and height in pixels.
 */
package com.mi.playerlib.interfaces;

public interface VideoSizeListener {
    void onVideoSizeChanged(int videoWidthPx,int videoHeightPx);
}
