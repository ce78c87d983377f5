/*
 * Wraps a playback error or a what/extra status pair as a PlaybackEvent subtype made by the static
 * factories, so listeners receive one type and branch on the subclass. Each subtype offers
 * describe() for a short text form.
 */
package com.mi.playerlib.j;

import com.google.android.exoplayer2.ExoPlaybackException;

public class PlaybackEvent {

    public static ExceptionEvent fromError(ExoPlaybackException error){
        return new ExceptionEvent(error);
    }

    public static WhatExtraEvent fromStatus(int what, int extra){
        return new WhatExtraEvent(what, extra);
    }

    public static class ExceptionEvent extends PlaybackEvent{
        private ExoPlaybackException error;

        public ExceptionEvent(ExoPlaybackException error) {
            this.error = error;
        }

        public String describe() {
            // A null error gives an empty string; otherwise the text is the exception's int type,
            // for example 0 becomes "0".
            return error == null ? "" : String.valueOf(error.type);
        }
    }

    public static class WhatExtraEvent extends PlaybackEvent{
        public WhatExtraEvent(int what, int extra) {
            this.what = what;
            this.extra = extra;
        }

        public int what;
        public int extra;

        public String describe() {
            // No separators are added, so what 1 and extra 2 give "what1extra2".
            return "what" + what + "extra" + extra;
        }
    }
}
