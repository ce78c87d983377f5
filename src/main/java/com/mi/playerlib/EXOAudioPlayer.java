/*
 * Wraps one ExoPlayer instance for audio playback from a URL, a local file path or a bundled
 * asset, and turns the player's state changes into PlayerEventListener calls. Each instance builds
 * its player in the constructor and adds itself to a static list. stopAll walks that list to pause
 * every live player. release removes the player listener, releases the player and takes the
 * instance off the list, so each created player needs its own release call. All play paths end in
 * playUri, which builds a progressive media source, prepares it and starts as soon as the player
 * is ready.
 */
package com.mi.playerlib;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.lanmera.baseutil.AppContext;
import com.xiaomi.library.thread.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EXOAudioPlayer {
    /**
     * The players created and not yet released, which stopAll pauses.
     */
    private static final List<EXOAudioPlayer> LIVE_PLAYERS = new ArrayList<>();

    private final SimpleExoPlayer player;
    protected PlayerEventListener listener;
    private Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters params) {

        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                      TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Acts only while playWhenReady is true. The numbers are ExoPlayer Player states: 4
            // (STATE_ENDED) is reported as onBufferingChanged(2), 3 (STATE_READY) as
            // onVideoSizeChanged(2), and 2 (STATE_BUFFERING) as onSeekComplete with the current
            // position and duration; STATE_IDLE and any state while paused send nothing.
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
                            .onSeekComplete(player.getCurrentPosition(), player.getDuration(),
                                    2);
                }
            }
        }

    };

    public EXOAudioPlayer() {
        player = new SimpleExoPlayer.Builder(AppContext.getContext(),
                        new DefaultRenderersFactory(AppContext.getContext()))
                .setTrackSelector(new DefaultTrackSelector(AppContext.getContext()))
                .setLoadControl(new DefaultLoadControl())
                .build();
        player.addListener(playerEventListener);
        LIVE_PLAYERS.add(this);
    }

    public static void stopAll() {
        for (EXOAudioPlayer audioPlayer : LIVE_PLAYERS) {
            audioPlayer.pause();
        }
    }

    private MediaSource
    createMediaSource(Uri uri) {
        // A new factory is built per call, with "audio" as the user agent for HTTP requests;
        // DefaultDataSourceFactory also serves file and asset URIs, so this one path handles all
        // the play methods.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                AppContext.getContext(),
                "audio");

        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        return factory.createMediaSource(MediaItem.fromUri(uri));
    }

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

        MediaSource mediaSource = createMediaSource(uri);
        // Passing true resets the position to the start of the new source; the source must be set
        // before prepare, and setPlayWhenReady(true) lets playback begin once the player reaches
        // STATE_READY.
        player.setMediaSource(mediaSource, true);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void play(String url) {
        playUri(Uri.parse(url));
    }

    /**
     * Does nothing, and reports nothing, when the path does not exist. For an existing file it
     * opens a FileDataSource only to read back its URI, closes it again and plays that URI; open
     * and close errors are logged and the method goes on.
     */
    public void playFile(String name) {
        File file = new File(name);
        if (file.exists()) {
            Uri loadUri = Uri.fromFile(file);
            DataSpec dataSpec = new DataSpec(loadUri);
            FileDataSource fileDataSource = new FileDataSource();
            try {
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                Logger2.error("EXOAudioPlayer", "file error -> " + e.getMessage());
            }

            Uri uri = fileDataSource.getUri();
            try {
                fileDataSource.close();
            } catch (FileDataSource.FileDataSourceException e) {
                Logger2.error("EXOAudioPlayer", "file error -> " + e.getMessage());
            }
            playUri(uri);
        }
    }

    public void release() {
        player.removeListener(playerEventListener);
        player.release();
        LIVE_PLAYERS.remove(this);
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * resume and start both just set playWhenReady to true, the flag pause clears; neither one
     * prepares a source, so both need an earlier play call.
     */
    public void resume() {
        player.setPlayWhenReady(true);
    }

    public void start() {
        player.setPlayWhenReady(true);
    }
}
