package com.mi.playerlib.listener;

/**
 * The audio controls' taps (EXOAudioControlView): previous, next, play and pause.
 */
public interface PlayerControlListener {
    void onPrevious();

    void onNext();

    void onPlay();

    void onPause();
}
