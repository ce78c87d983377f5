/*
 * Keeps the current and previous status in two fields, starting at STATE_IDLE. setPlayerStatus
 * ignores repeats, records the old value, notifies the listener, then stores the new value;
 * getPlayerStatus and the is* helpers all read the stored value.
 */
package com.mi.playerlib.j;

import com.xiaomi.library.thread.Logger2;

public class PlayerStateImpl implements PlayerState {
    private final String TAG = "PlayerStatusImpl";
    private StatusListener listener;
    
    private int status = STATE_IDLE;
    /**
     * Stays 0, which matches no STATE_ code, until the first real change.
     */
    private int previousStatus;
    
    public PlayerStateImpl() {
        
    }
    
    @Override
    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void setPlayerStatus(int status) {
        Logger2.info(TAG, "setPlayerStatus = " + status);
        // Setting the same status again is a no-op, so the listener never sees a status change to
        // itself.
        if (status == this.status) {
            
            return;
        }
        this.previousStatus = this.status;
        
        // The listener runs before this.status is updated, so getPlayerStatus() inside the
        // callback still returns the old value; going IDLE (1) to PREPARING (2), the callback gets
        // (1, 2) while getPlayerStatus() gives 1.
        notifyStatusChanged(previousStatus, status);
        this.status = status;
    }
    
    @Override
    public int getPlayerStatus() {
        return status;
    }
    
    @Override
    public boolean isPlaying() {
        return getPlayerStatus() == STATE_PLAYING;
    }
    
    @Override
    public boolean isCompleted() {
        return getPlayerStatus() == STATE_COMPLETED;
    }
    
    @Override
    public boolean isPreparing() {
        return getPlayerStatus() == STATE_PREPARING;
    }
    
    @Override
    public boolean isIdle() {
        return getPlayerStatus() == STATE_IDLE;
    }
    
    @Override
    public boolean isPaused() {
        return getPlayerStatus() == STATE_PAUSED;
    }
    
    @Override
    public int getPreviousStatus() {
        return previousStatus;
    }
    
    @Override
    public boolean isError() {
        return getPlayerStatus() == STATE_ERROR;
    }
    
    @Override
    public void notifyStatusChanged(int prevousStatus, int status) {
        Logger2.info(TAG, "setPlayerStatus prevousStatus = " + prevousStatus + " status = " + status);
        // With no listener set, the change is only logged.
        if (listener != null) {
            listener.onStatusChanged(prevousStatus, status);
        }
    }
    
}
