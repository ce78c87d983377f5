/*
 * Wraps one lazily created ExoPlayer behind a singleton that turns ExoPlayer state callbacks into
 * numeric statuses, stores them in a PlayerStatus object and fans them out to weakly held event
 * and status listeners. initPlayer must run before media is opened, because prepareAndPlay and
 * playVideoInternal use the player without a null check. openMedia, setDataSource, play, resume
 * and setVideoPath all end in playVideoInternal, which builds a media source from the URI's
 * inferred type, prepares it and seeks. Audio focus is requested on event 3 and abandoned on
 * events 6 and 9, and a focus loss pauses playback that a later gain resumes. prepare tears
 * everything down: player, listeners, status object, media source and focus request.
 */
package com.mi.playerlib;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer2.C;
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
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.mi.playerlib.callbacks.PlayerController;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;
import com.mi.playerlib.core.PlayerStatus;
import com.mi.playerlib.core.PlayerStatusImpl;
import com.mi.playerlib.core.StatusChangeListener;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.NumberUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The private constructor is reached only through getInstance, so every caller, including
 * PlayerHelper, shares the saved position, listeners and player held here.
 */
public class PlayerManager implements PlayerController {
    private static final String TAG = "PlayerManager";
    // 初始状态  暂停   播放    完成
    public static final int STATE_IDLE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_COMPLETED = 4;
    /**
     * Snapshot that resume and reset replay; savePlayerState and setVideoPath fill the window,
     * position and play flag, and prepareAndPlay refreshes the window index.
     */
    private int savedWindowIndex;
    private long savedPosition;
    private long savedDuration;
    /**
     * Play-on-ready flag replayed by resume and reset; initData sets it true, and the save paths
     * copy it from the live player.
     */
    private boolean playWhenReady;
    private String currentUrl;
    /**
     * Applied to the player on every playVideoInternal; setRepeatMode stores it even before a
     * player exists, and prepare resets it to PlayerConfig.flag.
     */
    private int repeatMode;
    private final int initialIndex = -1;
    /**
     * Holds the numeric status: 1 after a reset release, 2 paused, 3 playing, 4 after idle or
     * setMute, 5 ended, 6 released, 7 buffering at position 0. Created by initPlayer and nulled by
     * prepare, so getPlayerStatus and getCurrentStatus return -1 in between.
     */
    private PlayerStatus playerStatus;
    /**
     * Bridge that initPlayer installs into playerStatus; it relays each status change to
     * statusListeners, and releasePlayer detaches it.
     */
    private StatusChangeListener statusChangeListener;
    /**
     * Weak references, so a collected listener is skipped silently. Both lists are created lazily
     * and set to null by the clear methods and by prepare, so every reader checks for null or
     * empty first.
     */
    private List<WeakReference<PlayerEventListener>> playerListeners;
    private List<WeakReference<StatusChangeListener>> statusListeners;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    /**
     * Only the constructor, setPlayerState and prepare write this, so
     * isPlaying/isPaused/isIdle/isCompleted reflect what callers last set, not the live playback
     * status.
     */
    private int playerState;
    /**
     * Built once on API 26 and later and reused, so abandonAudioFocusRequest releases the same
     * request that was granted; prepare drops it.
     */
    private AudioFocusRequest audioFocusRequest;
    private boolean videoToAudio;
    /**
     * True only while a focus loss paused playback; pause clears it, so a focus gain resumes only
     * playback that the focus listener itself paused.
     */
    private boolean pausedByFocusLoss;

    /**
     * Only sets playWhenReady, which resume and reset later apply; the player is not touched.
     */
    public void initData() {
        Logger2.log(TAG, "initData");
        playWhenReady = true;
    }


    public boolean isCompleted() {
        return playerState == STATE_COMPLETED;
    }

    public boolean isPaused() {
        return playerState == STATE_PAUSED;
    }

    public boolean isIdle() {
        return playerState == STATE_IDLE;
    }

    /**
     * Starts in STATE_IDLE with the status bridge ready; the player and status object are not
     * built until initPlayer.
     */
    private PlayerManager() {
        statusChangeListener = new StatusChangeListener() {
            @Override
            public void onStatusChanged(int lastStatus, int currentStatus) {
                notifyStatusListeners(lastStatus, currentStatus);
            }
        };
        playerState = STATE_IDLE;
    }

    // player status: 2 paused, 3 started
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        // Status is read before acting. Example: playing (3) when focus is lost, so pause runs and
        // the flag is set; when focus returns, status is 2 with the flag set, so start runs and
        // status becomes 3.
        int status = getPlayerStatus();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (status == 3) {
                    pause();
                    // Set after pause because pause clears the flag; in the other order it would
                    // stay false and the gain branch would never resume.
                    pausedByFocusLoss = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (status == 2 && pausedByFocusLoss) {
                    start();
                }
                // Cleared on every gain, so an earlier loss cannot restart playback on a later
                // gain.
                pausedByFocusLoss = false;
                break;
        }
    };
    private Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        // playbackState: 1 idle, 2 buffering, 3 ready, 4 ended
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger2.log(TAG, "onPlayerStateChanged " + playWhenReady + " playbackState = " + playbackState + " position = " + getPosition());
            // Each playWhenReady/playbackState pair maps to one status, and a listener event of
            // the same number where one is sent. For example, (true, 4) gives status 5, which
            // reaches listeners as onBufferingChanged (the end).
            if (playWhenReady && playbackState == 4) {
                playerStatus.setPlayerStatus(5);
                notifyListeners(5);
            } else if (playWhenReady && playbackState == 3) {
                playerStatus.setPlayerStatus(3);
                notifyListeners(3);
            } else if (playWhenReady && playbackState == 2) {
                // Buffering at position 0 counts as an initial load and stores status 7; buffering
                // mid-stream only sends event 8 (onSeekComplete) and leaves the stored status as
                // it was.
                if (getPosition() == 0L) {
                    notifyListeners(7);
                    playerStatus.setPlayerStatus(7);
                } else {
                    notifyListeners(8);
                }
            } else if (playWhenReady && playbackState == 1) {
                // Snapshots position, window and settings before marking status 4, so resume or
                // reset can restart where the player went idle.
                savePlayerState();
                playerStatus.setPlayerStatus(4);
                notifyListeners(4);
            } else if (!playWhenReady && playbackState == 3) {
                playerStatus.setPlayerStatus(2);
                notifyListeners(2);
            } else if (!playWhenReady && playbackState == 2) {
                // Paused buffering away from position 0 sends nothing and keeps the status.
                if (getPosition() == 0L) {
                    notifyListeners(7);
                    playerStatus.setPlayerStatus(7);
                }
            }

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only event 9 reaches listeners, as onPlayerReady with null errors; the stored status
            // is not changed.
            String reason = "onPlayerError  reason " + error.type;
            notifyListeners(9);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }
    };

    private static PlayerManager instance;


    /**
     * Lazily creates the single instance under the class lock; later calls return the same object.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * A video played on the audio page (VideoPlayerActivity shows a playing video there); the play
     * statistics name it apart from a video.
     */
    public boolean isVideoToAudio() {
        return videoToAudio;
    }

    public void setVideoToAudio(boolean videoToAudio) {
        this.videoToAudio = videoToAudio;
    }

    public String getTimeText() {
        // Before initPlayer or after a release both position and duration are -1, and these are
        // what NumberUtils receives.
        return NumberUtils.formatRatio(getPosition(), getDuration(), 2);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public int getPlayerState() {
        return playerState;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void setVideoPath(String path) {
        // Reloads with a new path while keeping place: position, window, play flag and repeat mode
        // are read from the live player and passed on with resetState false, then the player seeks
        // back to the same millisecond. currentUrl is left as it was, so resume still uses the URL
        // from prepareAndPlay. Nothing happens without a player.
        if (player == null) return;
        long position = getPosition();
        savedPosition = position;
        int currentWindowIndex = player.getCurrentWindowIndex();
        savedWindowIndex = currentWindowIndex;
        boolean playWhenReady = player.getPlayWhenReady();
        this.playWhenReady = playWhenReady;
        int repeatMode = player.getRepeatMode();
        this.repeatMode = repeatMode;
        playVideoInternal(path, playWhenReady, currentWindowIndex, position, false);
    }

    public void play(String videoUrl) {
        // Starts at 0 ms with play-on-ready true, going through setDataSource, openMedia and
        // prepareAndPlay.
        setDataSource(videoUrl, 0L, 2);
    }


    public int getCurrentStatus(){
        if(null!=playerStatus){
            return playerStatus.getPlayerStatus();
        } else {
            // -1 means no status object exists, either before initPlayer or after prepare.
            return -1;
        }
    }

    /**
     * Precondition: initPlayer has run, because the player is used without a null check. A
     * positionMs of -1 skips the seek, and resetState is passed as
     * setMediaSource's resetPosition.
     */
    private void playVideoInternal(String videoUrl, boolean playWhenReady, int windowIndex, long positionMs, boolean resetState) {
        Logger2.log(TAG, "playVideo private positionMs " + positionMs + " mRepeatMode = " + repeatMode);
        // A fresh source is built on each call; with resetState true setMediaSource discards the
        // previous window and position, while false keeps them.
        mediaSource = createMediaSource(Uri.parse(videoUrl));
        getInstance().getPlayer().setMediaSource(mediaSource, resetState);
        // prepare follows setMediaSource; play flag and repeat mode are applied afterwards, and
        // the seek, when asked for, comes last.
        getInstance().getPlayer().prepare();
        getInstance().getPlayer().setPlayWhenReady(playWhenReady);
        getInstance().getPlayer().setRepeatMode(repeatMode);
        if (positionMs != -1L) {
            getInstance().getPlayer().seekTo(windowIndex, positionMs);
        }
    }

    @Override
    public void openMedia(String path, long positionMs, boolean playWhenReady, int idType) {
        // Always resets state, so the item starts fresh and then seeks to positionMs unless it is
        // -1.
        prepareAndPlay(path, positionMs, playWhenReady, true, idType);

    }

    public void prepareAndPlay(String path, long positionMs, boolean playWhenReady, boolean resetState, int from) {
        // Records the URL for resume and takes the window index from the current player so the
        // seek targets that window; initPlayer must have run.
        this.currentUrl = path;
        savedWindowIndex = player.getCurrentWindowIndex();
        this.playWhenReady = playWhenReady;
        playVideoInternal(currentUrl, playWhenReady, savedWindowIndex, positionMs, resetState);
    }


    private void requestAudioFocus() {
        // Below API 26 the stream-based request is used; from 26 a reused AudioFocusRequest that
        // accepts delayed gain, with callbacks on a Handler bound to the calling thread's looper.
        AudioManager audioManager = (AudioManager) AppConfig.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int result = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            // Requires API >= 26
            Handler mHandler = new Handler();
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            if (audioFocusRequest == null)
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(audioFocusListener, mHandler)
                        .build();
            result = audioManager.requestAudioFocus(audioFocusRequest);
        }

        // Example: granted while paused (2) calls start, moving status to 3; a delayed or failed
        // result while playing (3) calls start again, so playback continues.
        int status = getPlayerStatus();
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //恢复播放
            if (status == 2) {
                start();
            }
        } else if ((result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED || result == AudioManager.AUDIOFOCUS_REQUEST_FAILED)) {
            if (status == 3) {
                // 失败时继续播放
                start();
            }
        }
    }

    public static void sendBroadcastAction(Context context, String action) {
        // A null context is ignored; otherwise an intent carrying only the action is broadcast.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    public void releasePlayer(boolean resetStatus) {
        Logger2.log(TAG, "releasePlayer isPlayerStatusInit + " + resetStatus);
        if (playerStatus != null) {
            // Listeners get onProgressUpdate (released, status 6) before player.release(), so the position and
            // duration they receive still come from the live player.
            playerStatus.setPlayerStatus(6);
            notifyListeners(6);
            // With resetStatus the status ends at 1; otherwise it stays at 6.
            if (resetStatus) {
                playerStatus.setPlayerStatus(1);
            }
        }
        if (player != null) {
            player.release();
            player.removeListener(playerEventListener);
            // With the field null, the null-checked getters return defaults (-1 position and
            // duration, repeat mode 0, speed 1.0) until initPlayer builds a new player.
            player = null;
        }
        if (playerStatus != null) {
            // Later status changes stop reaching statusListeners; initPlayer reattaches the
            // bridge.
            playerStatus.setStatusListener(null);
        }
    }

    public static void startPlayerService(Context context, long mediaId, int mediaType, long playListId, String ci, int chapterID, boolean fromWhere) {
        // The service class is resolved by name at runtime; if it is absent the exception is
        // printed and nothing starts. mediaId travels as a string and fromWhere under the
        // mediaHistory key.
        try {
            Intent startIntent = new Intent(context, Class.forName("com.xiaomi.children.video.service.PlayerService"));
            startIntent.putExtra("mediaId", String.valueOf(mediaId));
            startIntent.putExtra("ci", ci);
            startIntent.putExtra("playListId", playListId);
            startIntent.putExtra("index", chapterID);
            startIntent.putExtra("mediaType", mediaType);
            startIntent.putExtra("mediaHistory", fromWhere);
            context.startService(startIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void stopPlayerService(Context context) {
        // Resolves the same service class by name; when it is missing the exception is printed and
        // nothing is stopped.
        try {
            Intent stopIntent = new Intent(context, Class.forName("com.xiaomi.children.video.service.PlayerService"));
            context.stopService(stopIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void clearPlayerListeners() {
        // Returns early on null or empty; otherwise empties the list and nulls it, so
        // addEventListener must create a new one.
        if (CollectionUtils.isEmpty(playerListeners)) return;

        if (playerListeners != null) {
            playerListeners.clear();
            playerListeners = null;
        }
    }

    public void clearStatusListeners() {
        // Same pattern as clearPlayerListeners, for status listeners.
        if (CollectionUtils.isEmpty(statusListeners)) return;

        if (statusListeners != null) {
            statusListeners.clear();
            statusListeners = null;
        }
    }


    public static final String ACTION_SHOW_NOTIFICATION = "com.xiaomi.children.video.show_notification";
    public static final String ACTION_PAUSE = "com.xiaomi.children.video.service.pause";
    public static final String ACTION_PLAY = "com.xiaomi.children.video.service.play";
    public static final String ACTION_START = "com.xiaomi.children.video.service.start";
    public static final String ACTION_PREV = "com.xiaomi.children.video.service.prev";
    public static final String ACTION_NEXT = "com.xiaomi.children.video.service.next";
    public static final String ACTION_CONTENT = "com.xiaomi.children.video.service.content";
    public static final String ACTION_RELEASE = "com.xiaomi.children.video.service.release";
    public static final String ACTION_CREATE = "com.xiaomi.children.video.service.create";


    private void notifyStatusListeners(int lastStatus, int currentStatus) {
        // Cleared references are skipped but stay in the list until removeStatusListener or a
        // clear runs.
        if (CollectionUtils.isEmpty(statusListeners)) return;

        for (int i = 0; i < statusListeners.size(); i++) {
            WeakReference<StatusChangeListener> weakReference = statusListeners.get(i);
            if (weakReference == null) continue;

            StatusChangeListener listener = weakReference.get();
            if (listener == null) continue;

            listener.onStatusChanged(lastStatus, currentStatus);
        }
    }

    public void resume() {
        Logger2.log(TAG, "resume ");
        // Rebuilds the source from currentUrl with resetState true and seeks to savedWindowIndex
        // and savedPosition from the last snapshot; a player must exist.
        playVideoInternal(currentUrl, playWhenReady, savedWindowIndex, savedPosition, true);
    }

    public boolean isPlaying() {
        return playerState == STATE_PLAYING;
    }

    public void savePlayerState() {
        // getInstance returns this same object, so this reads the same player field; with no
        // player nothing is saved.
        SimpleExoPlayer player = getInstance().getPlayer();
        if (player == null) return;
        long position = player.getCurrentPosition();
        savedPosition = position;
        savedDuration = player.getDuration();
        savedWindowIndex = player.getCurrentWindowIndex();
        playWhenReady = player.getPlayWhenReady();
        repeatMode = this.player.getRepeatMode();
        String log1 = "savePlayerState mCurrentPosition = " + savedPosition;
        String log2 = "savePlayerState mDuration = " + savedDuration;
        String log3 = "savePlayerState mCurrentWindow = " + savedWindowIndex;
        String log4 = "savePlayerState mPlayWhenReady = " + playWhenReady;
        String log5 = "savePlayerState mRepeatMode = " + repeatMode;
    }

    public void setPlayerState(int state) {
        // Any int is stored; a value outside the four STATE_ constants makes every is* query
        // false.
        playerState = state;
    }


    @Override
    public void releasePlayer() {

    }

    @Override
    public void clearSurface() {

    }


    @Override
    public void reset() {
        // Reloads the last built media source keeping state (resetState false) and seeks to the
        // saved window and position; unlike resume it does not rebuild from the URL or apply
        // repeat mode.
        if (getPlayer() == null) return;
        getPlayer().setMediaSource(mediaSource, false);
        getPlayer().prepare();
        getPlayer().setPlayWhenReady(playWhenReady);
        getPlayer().seekTo(savedWindowIndex, savedPosition);
    }

    public void initPlayer() {
        // Repeat calls reuse the status object and player, but the bridge is always reattached,
        // because releasePlayer detaches it. A new player uses the application context with
        // default renderers, track selector and load control, and gets the event listener once.
        if (playerStatus == null) {
            Logger2.log(TAG, "create PlayerStatus");
            playerStatus = new PlayerStatusImpl();
        }
        playerStatus.setStatusListener(statusChangeListener);
        if (player == null) {
            Logger2.log(TAG, "createPlayer");
            player = new SimpleExoPlayer.Builder(AppConfig.getApplication(),
                    new DefaultRenderersFactory(AppConfig.getApplication()))
                    .setTrackSelector(new DefaultTrackSelector(AppConfig.getApplication()))
                    .setLoadControl(new DefaultLoadControl())
                    .build();
            player.addListener(playerEventListener);
        }
    }

    @Override
    public void setDataSource(String videoUrl, long defaultTime, int idType) {
        // defaultTime is the start position in ms; -1 skips the seek and leaves the position that
        // the reset gives.
        openMedia(videoUrl, defaultTime, true, idType);
    }

    @Override
    public void setMute(boolean isMute) {
        // Calls ExoPlayer's stop with isMute as its reset flag, snapshots state, then marks status
        // 4; playerStatus must exist, since only the player is checked.
        if (getInstance().getPlayer() != null) {
            getInstance().getPlayer().stop(isMute);
            getInstance().savePlayerState();
            playerStatus.setPlayerStatus(4);
        }
    }

    private void notifyListeners(int eventType) {
        dispatchEvent(eventType, null);
    }

    private void dispatchEvent(int eventType, PlayerErrors playerErrors) {
        // Maps each event number to one listener callback, passing 2 as the extra argument. Event
        // 3 requests focus and events 6 and 9 abandon it once per live listener, so with no
        // listeners focus is neither requested nor abandoned.
        if (CollectionUtils.isEmpty(playerListeners)) return;

        for (int i = 0; i < playerListeners.size(); i++) {
            WeakReference<PlayerEventListener> weakReference = playerListeners.get(i);
            if (weakReference == null) continue;

            PlayerEventListener listener = weakReference.get();
            if (listener == null) continue;

            switch (eventType) {
                case 2:
                    listener.onSpeedChanged(2);
                    break;
                case 3:
                    listener.onVideoSizeChanged(2);
                    requestAudioFocus();
                    break;
                case 4:
                    listener.onPlayerError(2);
                    break;
                case 5:
                    listener.onBufferingChanged(2);
                    break;
                case 6:
                    listener.onProgressUpdate(2, getInstance().getPosition(), getInstance().getDuration());
                    abandonAudioFocus();
                    break;
                case 7:
                    listener.onRepeatModeChanged(2);
                    break;
                case 8:
                    listener.onSeekComplete(getInstance().getPosition(), getInstance().getDuration(), 2);
                    break;
                case 9:
                    listener.onPlayerReady(playerErrors, 2);
                    abandonAudioFocus();
                    break;
                default:
                    break;
            }
        }
    }

    private void abandonAudioFocus() {
        // 释放音频焦点
        AudioManager audioManager = (AudioManager) AppConfig.getApplication().getSystemService(
                Context.AUDIO_SERVICE);
        // Mirrors requestAudioFocus: the listener form below API 26, otherwise the stored request;
        // if no request was built, nothing is abandoned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocus(audioFocusListener);
        } else if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    @Override
    public void stop() {
        // Full release with status reset to 1; initPlayer must run again before the next play.
        releasePlayer(true);
    }

    private HttpDataSource.Factory createHttpDataSourceFactory(TransferListener bandwidthMeter) {
        // Sets a fixed user agent, 8-second connect and read timeouts, and follows redirects
        // between http and https.
        return new DefaultHttpDataSource.Factory().setUserAgent("Player").setTransferListener(bandwidthMeter)
                .setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true);
    }

    private DataSource.Factory createDefaultDataSourceFactory(TransferListener bandwidthMeter) {
        return new DefaultDataSourceFactory(AppConfig.getApplication(),
                bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    private DataSource.Factory createDataSourceFactory(boolean isNeedBandwidthMeter) {
        // A new bandwidth meter is built per call; with false no transfer listener is attached,
        // and DASH and SmoothStreaming use that factory for their manifests.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(AppConfig.getApplication()).build();
        return createDefaultDataSourceFactory(isNeedBandwidthMeter ? bandwidthMeter : null);
    }

    // content type: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other
    private MediaSource createMediaSource(Uri uri) {
        // The type comes from the URI alone since no extension override is given; for example a
        // path ending in .m3u8 gives HLS, and unknown types fall back to progressive.
        int type = Util.inferContentType(uri, null);
        DataSource.Factory dataSourceFactory = createDataSourceFactory(true);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory), createDataSourceFactory(false))
                        .createMediaSource(mediaItem);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false))
                        .createMediaSource(mediaItem);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            case C.TYPE_OTHER:
            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
    }

    @Override
    public void removeStatusListener(StatusChangeListener listener) {
        // Matches by identity, removes only the first match, then stops; cleared references are
        // not pruned here.
        if (CollectionUtils.isEmpty(statusListeners)) return;

        for (Iterator<WeakReference<StatusChangeListener>> iterator = statusListeners.iterator(); iterator.hasNext(); ) {
            WeakReference<StatusChangeListener> weakReference = iterator.next();
            if (weakReference == null) continue;

            StatusChangeListener existListener = weakReference.get();
            if (existListener == listener) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void addEventListener(PlayerEventListener listener) {
        if (playerListeners == null) {
            playerListeners = new ArrayList<>();
        }

        // Removing first keeps one entry per listener, so adding the same listener twice does not
        // deliver each event twice.
        removeEventListener(listener);
        playerListeners.add(new WeakReference<>(listener));
    }

    @Override
    public void prepare() {
        Logger2.log(TAG, "prepare");
        // Order matters: stop sends event 6 to listeners before they are cleared, and focus is
        // abandoned before the request is dropped, because abandonAudioFocus needs it on API 26
        // and later.
        stop();
        clearPlayerListeners();
        clearStatusListeners();
        if (playerListeners != null) {
            playerListeners = null;
        }

        if (statusListeners != null) {
            statusListeners = null;
        }

        if (playerStatus != null) {
            playerStatus = null;
        }
        if (mediaSource != null) {
            mediaSource = null;
        }
        playerState = STATE_IDLE;
        repeatMode = PlayerConfig.flag;
        abandonAudioFocus();
        if (audioFocusRequest != null) {
            audioFocusRequest = null;
        }
    }

    @Override
    public void seekTo(long value) {
        if (getPlayer() != null) {
            // Seeks within the current window; does nothing without a player.
            getPlayer().seekTo(value);
        }
    }

    @Override
    public long getDuration() {
        // -1 without a player; otherwise ExoPlayer's value, which is C.TIME_UNSET while the
        // duration is unknown.
        if (player == null) {
            return -1L;
        }
        return this.player.getDuration();
    }

    @Override
    public int getPlayerStatus() {
        if (playerStatus != null)
            return playerStatus.getPlayerStatus();
        return -1;
    }

    @Override
    public long getPosition() {
        if (player == null) {
            return -1L;
        }
        return this.player.getCurrentPosition();
    }

    @Override
    public int getRepeatMode() {
        // 0 without a player, the value of Player.REPEAT_MODE_OFF; the stored repeatMode field is
        // not read here.
        if (player == null) return 0;
        return player.getRepeatMode();
    }

    @Override
    public float getSpeed() {
        if (getPlayer() == null) return 1.0f;
        return getPlayer().getPlaybackParameters().speed;
    }

    @Override
    public void addStatusListener(StatusChangeListener listener) {
        if (statusListeners == null) {
            statusListeners = new ArrayList<>();
        }
        removeStatusListener(listener);
        statusListeners.add(new WeakReference<>(listener));
    }

    @Override
    public void removeEventListener(PlayerEventListener listener) {
        if (CollectionUtils.isEmpty(playerListeners)) return;

        for (Iterator<WeakReference<PlayerEventListener>> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
            WeakReference<PlayerEventListener> weakReference = iterator.next();
            if (weakReference == null) continue;

            PlayerEventListener existListener = weakReference.get();
            if (existListener == listener) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void pause() {
        Logger2.log(TAG, "pause ");
        // Clearing the flag keeps a user pause from being undone by a later focus gain; the focus
        // listener sets it again after this call. playerStatus must exist, since only the player
        // is checked.
        pausedByFocusLoss = false;
        if (getInstance().getPlayer() != null) {
            getInstance().getPlayer().setPlayWhenReady(false);
            playerStatus.setPlayerStatus(2);
        }
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // Stored first so playVideoInternal applies it to media loaded later, even when no player
        // exists yet.
        this.repeatMode = repeatMode;
        if (player == null) return;
        player.setRepeatMode(repeatMode);
    }

    @Override
    public void setSpeed(float speed) {
        if (player == null) return;
        // Pitch stays at 1.0 whatever the speed.
        getPlayer().setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
    }

    @Override
    public void start() {
        Logger2.log(TAG, "start");
        // Status 3 is written at once, before ExoPlayer reports ready; the state callback writes
        // it again when the player changes state.
        if (getInstance().getPlayer() != null) {
            getInstance().getPlayer().setPlayWhenReady(true);
            playerStatus.setPlayerStatus(3);
        }
    }
}
