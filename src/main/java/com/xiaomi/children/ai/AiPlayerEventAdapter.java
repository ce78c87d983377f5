package com.xiaomi.children.ai;

import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;

/**
 * Implements every PlayerEventListener callback with an empty body, so a subclass overrides only
 * the player events it needs (the AI audio's end: onBufferingChanged, as PlayerManager and EXOAudioPlayer report it).
 */
public class AiPlayerEventAdapter implements PlayerEventListener {
    @Override
    public void onPlayerReady(PlayerErrors e, int flag) {

    }

    @Override
    public void onRepeatModeChanged(int state) {

    }

    @Override
    public void onSpeedChanged(int start) {

    }

    @Override
    public void onProgressUpdate(int last, long stop, long n) {

    }

    @Override
    public void onPlayerError(int stop) {

    }

    @Override
    public void onSeekComplete(long start, long end, int first) {

    }

    @Override
    public void onVideoSizeChanged(int last) {

    }

    @Override
    public void onBufferingChanged(int performed) {

    }
}
