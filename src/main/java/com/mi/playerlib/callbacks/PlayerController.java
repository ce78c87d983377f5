/*
 * Playback operations a player offers: loading or opening a source, transport control, seeking,
 * mute, repeat and speed settings, status and event listener registration, and teardown through
 * release, surface clearing and reset.
 */
package com.mi.playerlib.callbacks;

import com.mi.playerlib.core.StatusChangeListener;

public interface PlayerController {
    void setDataSource(String url, long position, int currentPos);

    void start();

    void pause();

    void stop();

    void seekTo(long pos);

    void setMute(boolean mute);

    long getPosition();

    long getDuration();

    int getRepeatMode();

    void setRepeatMode(int repeatMode);

    float getSpeed();

    void setSpeed(float speed);

    void openMedia(String url, long position, boolean isStart, int currentPos);

    void setVideoPath(String url);

    void prepare();

    /**
     * Status listeners receive the previous and current status codes through StatusChangeListener.
     */
    void addStatusListener(StatusChangeListener statusListener);

    void removeStatusListener(StatusChangeListener statusListener);

    void addEventListener(PlayerEventListener eventListener);

    void removeEventListener(PlayerEventListener eventListener);

    void releasePlayer();

    void clearSurface();

    void reset();

    int getPlayerStatus();
}
