package com.calrovo.common.filetransfer.utils;

import android.net.Uri;

/**
 * The name a downloaded file is saved under.
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /**
     * The last segment of the URL's path, e.g. "tone.wav" for http://host/media/tone.wav?x=1.
     */
    public static String fromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
