/*
 * Setter contract for a playback controller view covering play state, background, visibility,
 * title and next/previous enablement, plus registration of the click, orientation and control
 * listeners it reports to.
 */
package com.mi.playerlib.interfaces;

import android.graphics.drawable.Drawable;

public interface ControllerView {
    void setPlaying(boolean playing);
    
    void setControllerBg(Drawable controllerBackgound);

    void setControllerVisibility2(int visibility);
    
    void setVideoTitle(String title);
    
    void setOnPlayerClickListener(PlayerClickListener playerClickListener);
    
    void setNextEnable(boolean enable);
    
    void setPreviousEnable(boolean enable);
    
    void setOnOrientationListener(OrientationListener orientationListener);
    
    void setOnPlayerControlListener(PlayerControlListener playerControlListener);
    
}
