/*
 * Callback reporting a progress position together with the progress duration.
 */
package com.mi.playerlib.callbacks;

public interface ProgressListener {

    void onProgressChanged(int position, int progressDuration);
}
