/*
 * Reports trial limit hits and media metadata: duration, bitrate and formats.
 */
package com.mi.playerlib.callbacks;

public interface VideoInfoListener {

    void onTrialLimitReached(long length);

    void onMediaInfo(long duration, long bitRate, String videoFormat, String audioFormat);

}
