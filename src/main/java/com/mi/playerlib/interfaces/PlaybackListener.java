/*
 * Callbacks for player events: a PlaybackEvent with a type, status and repeat-mode changes,
 * progress, speed, seek results, buffering percent and end of video.
 */
package com.mi.playerlib.interfaces;

import com.mi.playerlib.j.PlaybackEvent;

public interface PlaybackListener {

    void onEvent(PlaybackEvent event, int type);

    void onPlayerStatusChanged(int status);

    void onRepeatModeChanged(int mode);

    void onProgressUpdate(int state, long position, long duration);

    void onSpeedChanged(int speed);

    void onSeekFinished(long startSeekPos, long endSeekPos, int seekStatus);

    void onBufferingChanged(int percent);

    void onVideoEnded(int reason);

}
