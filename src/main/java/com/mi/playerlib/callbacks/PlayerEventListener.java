/*
 * Callbacks a player uses to report readiness, repeat mode and speed changes, progress, errors,
 * seek completion, size changes and buffering.
 */
package com.mi.playerlib.callbacks;

import com.mi.playerlib.core.PlayerErrors;

public interface PlayerEventListener {
    /**
     * The error argument is a PlayerErrors value, which the factories in that class build as
     * either a PlaybackError or a WhatExtraError.
     */
    void onPlayerReady(PlayerErrors error, int msg);

    void onRepeatModeChanged(int repeatMode);

    void onSpeedChanged(int speed);

    void onProgressUpdate(int progress, long currentPosition, long playDuration);

    void onPlayerError(int viewVisibility);

    void onSeekComplete(long position, long playDuration, int seekCount);

    void onVideoSizeChanged(int curPlayTime);

    void onBufferingChanged(int percent);
}
