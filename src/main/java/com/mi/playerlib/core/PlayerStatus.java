package com.mi.playerlib.core;

/**
 * The player's status code (the codes StatusText names) with the one before it, and the listener
 * that hears each change.
 */
public interface PlayerStatus {

    void dispatchStatus(int preStatus, int status);

    void setPlayerStatus(int status);

    int getPlayerStatus();

    boolean isStopped();

    boolean isPaused();

    boolean isPlaying();

    boolean isInit();

    boolean isSeeking();

    boolean isEnded();

    void setStatusListener(StatusChangeListener listener);

    int getPreviousStatus();
}
