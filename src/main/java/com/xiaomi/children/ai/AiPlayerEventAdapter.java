package com.xiaomi.children.ai;

import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;

/**
 * Implements every PlayerEventListener callback with an empty body, so a subclass overrides only
 * the player events it needs.
 */
public class AiPlayerEventAdapter implements PlayerEventListener {
    @Override
    public void onPlayerError(PlayerErrors e, int flag) {

    }

    @Override
    public void onPlayerPrepare(int state) {

    }

    @Override
    public void onPlayerPause(int start) {

    }

    @Override
    public void onPlayerRelease(int last, long stop, long n) {

    }

    @Override
    public void onPlayerStop(int stop) {

    }

    @Override
    public void onPlayerBuffering(long start, long end, int first) {

    }

    @Override
    public void onPlayerStart(int last) {

    }

    @Override
    public void onPlayerEnd(int performed) {

    }
}
