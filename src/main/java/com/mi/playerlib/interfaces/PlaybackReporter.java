/*
 * Reports a seek range with take name and episode, and duration changes.
 */
package com.mi.playerlib.interfaces;

public interface PlaybackReporter {
    /**
     * 上报事件
     */
    void onReport(
            long startSeekPos,
            long endSeekPos,
            String takeName,
            String episode);
    
    void onDurationChanged(long duration);
}
