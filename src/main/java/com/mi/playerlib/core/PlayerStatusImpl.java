/*
 * Holds the current and previous player status codes and pushes changes to one listener.
 * setPlayerStatus drops a code equal to the current one; otherwise it goes through dispatchStatus,
 * which records both codes and notifies the listener. dispatchStatus itself does no repeat check.
 * The status starts at 1, which isInit treats as initial, and previousStatus starts at 0.
 */
package com.mi.playerlib.core;

import com.xiaomi.library.thread.Logger2;

public class PlayerStatusImpl implements PlayerStatus {
    private final String TAG = "PlayerStatusImpl";
    private int playerStatus = 1;
    private int previousStatus;
    /**
     * Only one listener is held: setStatusListener replaces any earlier one, and null turns
     * notification off.
     */
    private StatusChangeListener statusListener;

    @Override
    public void dispatchStatus(int preStatus, int status) {
        Logger2.log(TAG, "onPlayerStatus prevousStatus = " + preStatus + " status = " + status);
        previousStatus = preStatus;
        playerStatus = status;
        if (statusListener != null) {
            statusListener.onStatusChanged(preStatus, status);
        }
    }

    /**
     * 设置状态
     */
    @Override
    public void setPlayerStatus(int status) {
        Logger2.log(TAG, "setPlayerStatus = " + status);
        if (status == playerStatus) {
            return;
        }
        int preStatus = playerStatus;
        previousStatus = preStatus;
        dispatchStatus(preStatus, status);
    }

    @Override
    public int getPlayerStatus() {
        return playerStatus;
    }

    /**
     * Codes tested by these predicates: 1 init, 2 paused, 3 playing, 4 stopped, 5 ended, 6
     * seeking.
     */
    @Override
    public boolean isStopped() {
        return getPlayerStatus() == 4;
    }

    @Override
    public boolean isPaused() {
        return getPlayerStatus() == 2;
    }

    @Override
    public boolean isPlaying() {
        return getPlayerStatus() == 3;
    }

    @Override
    public boolean isInit() {
        return getPlayerStatus() == 1;
    }

    @Override
    public boolean isSeeking() {
        return getPlayerStatus() == 6;
    }

    @Override
    public boolean isEnded() {
        return getPlayerStatus() == 5;
    }

    @Override
    public void setStatusListener(StatusChangeListener listener) {
        statusListener = listener;
    }

    @Override
    public int getPreviousStatus() {
        return previousStatus;
    }
}
