/*
 * Formats a playback position in milliseconds by delegating to ExoPlayer's Util.
 */
package com.mi.playerlib.util;

import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;

public class FormatterUtils {

    // Return time as String
    public static String getStringForTime(StringBuilder formatBuilder, Formatter formatter, long timeMs) {
        // The builder is cleared and written through the formatter, so pass a Formatter built on
        // that same builder; 65000 ms gives "01:05", and hours appear only from one hour up.
        return Util.getStringForTime(formatBuilder, formatter, timeMs);
    }
}
