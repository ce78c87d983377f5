/*
 * Hooks to bind to a SimpleExoPlayer instance and to tear down on destroy.
 */
package com.mi.playerlib.callbacks;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface PlayerLifecycle {
    void onDestroy();

    void attach(SimpleExoPlayer player);
}
