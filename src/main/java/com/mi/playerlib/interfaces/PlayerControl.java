/*
 * Playback control contract with listener and status hooks, getters for duration, position,
 * status, repeat mode and speed, and commands to load a URL, run the player through its lifecycle
 * and move within a playlist. Nothing here fixes a call order, so the order is up to each
 * implementation.
 */
package com.mi.playerlib.interfaces;

import com.mi.playerlib.j.StatusListener;

public interface PlayerControl {

    void addPlaybackListener(PlaybackListener listener);

    long getDuration();

    int getPlayerStatus();

    long getPosition();

    int getRepeatMode();

    float getSpeed();

    void next();

    void pause();

    void prepare();

    
    void seekTo(long position);

    void setDataSource(String dataSourceUrl);

    void setRepeatMode(int repeatMode);

    void setSpeed(float speed);

    void start();

    void stop();

    void release();

    void previous();

    void playPlaylist(String ci, long mediaId, boolean fromUser, int pageIndex);

    void playVideo(String videoTitle, long continuePos, int playMode);

    void setMuted(boolean muted);

    void setStatusListener(StatusListener statusListener);
}
