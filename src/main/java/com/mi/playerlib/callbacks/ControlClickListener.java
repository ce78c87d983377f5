/*
 * Callbacks for player control buttons, on top of the plain view click handler.
 */
package com.mi.playerlib.callbacks;

import android.view.View;

public interface ControlClickListener extends View.OnClickListener {

    void onPlayClick();

    void onPauseClick();

    void onFullscreenClick();

    void onBackClick();
}
