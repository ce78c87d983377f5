/*
 * Holds one player status from the STATE_ codes (UNKNOWN is -1, IDLE through RELEASED are 1 to 9),
 * keeps the previous status and reports changes to a StatusListener, with query helpers for common
 * states.
 */
package com.mi.playerlib.j;

public interface PlayerState {
     int STATE_UNKNOWN = -1;
     int STATE_IDLE = 1;
     int STATE_PREPARING = 2;
     int STATE_PLAYING = 3;
     int STATE_PAUSED = 4;
     int STATE_COMPLETED = 5;
     int STATE_ERROR = 6;
     int STATE_SEEKING = 7;
     int STATE_STOPPED = 8;
     int STATE_RELEASED = 9;

    void setStatusListener(StatusListener listener);

    void setPlayerStatus(int status);

    int getPlayerStatus();

    boolean isPlaying();

    boolean isCompleted();

    boolean isPreparing();

    boolean isIdle();

    boolean isPaused();

    int getPreviousStatus();

    boolean isError();

    /**
     * PlayerStateImpl calls this from setPlayerStatus before the stored status changes.
     */
    void notifyStatusChanged(int prevousStatus, int status);
}
