/*
 * Joins the control, controller-view and round-corner contracts, adding normal (1) and fullscreen
 * (2) mode constants and a source-only annotation.
 */
package com.mi.playerlib.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerView2 extends PlayerControl,ControllerView,RoundCornerView {
    int MODE_NORMAL = 1;
    int MODE_FULLSCREEN = 2;

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface PlayerFlag{

    }

    

}
