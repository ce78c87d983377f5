package com.xiaomi.children.video;

/**
 * The play page (VideoPlayerActivity) as its fragments see it: it switches a video between its
 * video and audio views and keeps the media it was opened with in step with the one playing.
 */
public interface VideoPlayerHost {
    void switchToAudio();

    void switchToVideo();

    void syncCurrentMedia();

    void stopPlayerIfPlaying();
}
