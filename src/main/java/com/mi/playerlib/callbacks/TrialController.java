/*
 * Configures trial playback: an on/off switch, a length limit and a listener.
 */
package com.mi.playerlib.callbacks;

public interface TrialController {
    void setTrialEnable(boolean enable);

    void setTrialLength(long length);

    void setOnPlayerTrialListener(TrialListener listener);
}
