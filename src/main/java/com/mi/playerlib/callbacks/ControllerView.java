/*
 * Setters a controller overlay exposes for its navigation buttons, title, logo, position,
 * visibility, background, VIP type and listeners, so a player can drive the overlay without
 * knowing its layout.
 */
package com.mi.playerlib.callbacks;

import android.graphics.drawable.Drawable;

public interface ControllerView  {
    void setNextEnable(boolean nextEnable);

    void setPreviousEnable(boolean previousEnable);

    void setOnPlayerControlListener(ControlClickListener listener);

    void setVideoTitle(String title);

    void setVideoLogo(String logo);

    void setTellPos(long position);

    void setPlayerVisibility(int visible);

    void setControllerVisible(boolean isShow);

    void setControllerBg(Drawable drawable);

    void setVipType(int vipType);

    void setOnOrientationListener(OrientationListener listener);
}
