/*
 * Bus event carrying a player status code for LiveEventBus subscribers.
 */
package com.mi.playerlib.envent;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class ChangePlayerStatusEvent implements LiveEvent {
    public int playerStatus;

    public ChangePlayerStatusEvent(int status) {
        playerStatus = status;
    }
}
