/*
 * Joins playback control, controller view, view host and trial interfaces into one player type,
 * and defines repeat mode codes.
 */
package com.mi.playerlib.callbacks;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerContract extends PlayerController, ControllerView, PlayerViewHost, TrialController {
    int REPEAT_OFF = 1;

    int REPEAT_ALL = 2;

    /**
     * These are aliases: list repeat has the value 2 of REPEAT_ALL and one-repeat has the value 1
     * of REPEAT_OFF, so a comparison against either name in a pair matches the same value.
     */
    int REPEAT_LIST = REPEAT_ALL;
    int REPEAT_ONE = REPEAT_OFF;

    @Retention(RetentionPolicy.SOURCE)
    @interface RepeatModeDef {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerStatusDef {
    }

}
