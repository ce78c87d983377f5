/*
 * Notifies when trial playback starts at a position and ends after a length.
 */
package com.mi.playerlib.callbacks;

public interface TrialListener {
    void onTrialEnd(long length);

    void onTrialStart(long position);
}
