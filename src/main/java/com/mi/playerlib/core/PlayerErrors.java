/*
 * Error values of the type onPlayerReady takes. Static factories wrap either an ExoPlayer playback
 * exception or a what/extra integer pair, and each subclass gives a describe() string.
 */
package com.mi.playerlib.core;

import com.google.android.exoplayer2.ExoPlaybackException;

public class PlayerErrors {

    public static PlaybackError playbackError(ExoPlaybackException e) {
        return new PlaybackError(e);
    }


    public static WhatExtraError whatExtra(int what, int extra) {
        return new WhatExtraError(what, extra);
    }

    public static class PlaybackError extends PlayerErrors {
        private ExoPlaybackException exception;

        public PlaybackError(ExoPlaybackException exception) {
            this.exception = exception;
        }

        /**
         * A null exception gives an empty string; otherwise the result is the exception's type
         * field as a decimal string.
         */
        public String describe() {
            if (exception == null) {
                return "";
            }
            return String.valueOf(exception.type);
        }
    }

    public static class WhatExtraError extends PlayerErrors {
        public int extra;
        public int what;

        public WhatExtraError(int what, int extra) {
            this.what = what;
            this.extra = extra;
        }

        /**
         * Example: what 1 and extra -5 give "what1extra-5", with no separators.
         */
        public String describe() {
            return "what" + what + "extra" + extra;
        }
    }
}
