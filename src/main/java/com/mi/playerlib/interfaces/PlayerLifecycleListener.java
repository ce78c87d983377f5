/*
 * Told when the SimpleExoPlayer instance is replaced, and on destroy.
 */
package com.mi.playerlib.interfaces;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface PlayerLifecycleListener {
    void onPlayerChanged(SimpleExoPlayer player);
    
    void onDestroy();
}
