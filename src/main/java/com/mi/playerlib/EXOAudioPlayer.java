package com.mi.playerlib;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.d0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.o;
import com.google.android.exoplayer2.source.s;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.n;
import com.google.android.exoplayer2.v;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.lanmera.baseutil.AppContext;
import com.xiaomi.library.thread.Logger2;

import java.io.File;

/**
 * Audio-only player built on a single ExoPlayer instance. listener is optional and is only called
 * from the state callback.
 */
public class EXOAudioPlayer {
    private final c0 player;
    protected PlayerEventListener listener;
    private v.c_2 playerEventListener = new v.c_2() {
        @Override
        public void C(d0 timeline, @Nullable Object manifest, int reason) {

        }

        @Override
        public void c(t params) {

        }

        @Override
        public void d(boolean isLoading) {

        }

        @Override
        public void j(ExoPlaybackException error) {

        }

        @Override
        public void s(int repeatMode) {

        }

        @Override
        public void u(boolean shuffleModeEnabled) {

        }

        @Override
        public void J(TrackGroupArray trackGroups,
                      com.google.android.exoplayer2.trackselection.g_2 trackSelections) {

        }

        @Override
        public void e(int state) {

        }

        @Override
        public void k() {

        }

        // Reports only while playWhenReady is true. Each of the states 4, 3 and 2 maps to a
        // different listener call, always with the argument 2.
        @Override
        public void y(boolean playWhenReady, int playbackState) {
            if (playWhenReady && playbackState == 4) {
                if (EXOAudioPlayer.this.listener != null) {
                    EXOAudioPlayer.this.listener
                            .onBufferingChanged(2);
                }
            } else if (playWhenReady && playbackState == 3) {
                if (EXOAudioPlayer.this.listener != null) {
                    EXOAudioPlayer.this.listener
                            .onVideoSizeChanged(2);
                }
            } else if (playWhenReady && playbackState == 2) {
                if (listener != null) {
                    listener
                            .onSeekComplete(player.g0(), player.getDuration(),
                                    2);
                }
            }
        }

    };

    public EXOAudioPlayer() {
        player = com.google.android.exoplayer2.i
                .i(
                        new com.google.android.exoplayer2.g_2(
                                AppContext.getContext()),
                        new DefaultTrackSelector(),
                        new com.google.android.exoplayer2.e_2());
        // Removed again in release, before the player is released.
        player.v(playerEventListener);
    }

    private s
    createMediaSource(Uri uri) {
        // A new data source factory is built for every URI.
        n dataSourceFactory = new n(
                AppContext.getContext(),
                "audio");

        o.d_2 factory = new o.d_2(dataSourceFactory);
        return factory.b(uri);
    }

    /**
     * Null or empty names return an empty string. Anything else gets the asset-folder file URI
     * prefix.
     */
    public static String toAssetUrl(String assetName) {
        if (TextUtils.isEmpty(assetName)) {
            return "";
        }
        return "file:///android_asset/" + assetName;
    }

    public static EXOAudioPlayer create() {
        return new EXOAudioPlayer();
    }

    private void playUri(Uri uri) {

        s mediaSource = createMediaSource(uri);
        player.b(mediaSource, true, false);
        player.G(true);
    }

    public void pause() {
        player.G(false);
    }

    public void play(String url) {
        playUri(Uri.parse(url));
    }

    public void playFile(String name) {
        File file = new File(name);
        // A missing file is ignored without any callback.
        if (file.exists()) {
            Uri loadUri = Uri.fromFile(file);
            com.google.android.exoplayer2.upstream.j dataSpec = new com.google.android.exoplayer2.upstream.j(loadUri);
            FileDataSource fileDataSource = new FileDataSource();
            try {
                fileDataSource.a(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                Logger2.error("EXOAudioPlayer", "file error -> " + e.getMessage());
            }

            Uri uri = fileDataSource.f();
            playUri(uri);
        }
    }

    public void release() {
        // The listener is detached first so no callback reaches it while the player shuts down.
        player.B(playerEventListener);
        player.release();
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void resume() {
        player.G(true);
    }

    public void start() {
        player.e(true);
    }
}
