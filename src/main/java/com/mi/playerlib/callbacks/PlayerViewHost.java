/*
 * Exposes the player's root view, its click listener and corner rounding.
 */
package com.mi.playerlib.callbacks;

import android.view.View;

public interface PlayerViewHost {
    View getView();

    void setOnPlayerClickListener(PlayerClickListener listener);

    void setRoundCorner(float radius);
}
