/*
 * A process-wide singleton that owns one player object, builds a media source for each URL and
 * turns the player's state callbacks into numeric statuses sent to weakly held listeners.
 * createPlayer must run before load, playVideo, playPlaylist or playUrl, because those call the
 * player without a null check. savePlayerState and setDataSource record position, window,
 * playWhenReady and repeat mode in fields, and resume and release() later replay them. A
 * PlayerStateImpl holds the current status; its callbacks reach progress listeners through
 * notifyProgress. Static helpers start or stop a service resolved by class name and send
 * broadcasts carrying the current media's extras.
 */
package com.mi.playerlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.d0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.k;
import com.google.android.exoplayer2.source.o;
import com.google.android.exoplayer2.source.s;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.l;
import com.google.android.exoplayer2.upstream.n;
import com.google.android.exoplayer2.upstream.p;
import com.google.android.exoplayer2.upstream.x;
import com.google.android.exoplayer2.v;
import com.mi.playerlib.bean.SysMediatorData;
import com.mi.playerlib.interfaces.PlaybackListener;
import com.mi.playerlib.interfaces.PlayerControl;
import com.mi.playerlib.j.PlaybackEvent;
import com.mi.playerlib.j.PlayerState;
import com.mi.playerlib.j.PlayerStateImpl;
import com.mi.playerlib.j.StatusListener;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.app.AppEnvironment;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.NumberUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerManager2 implements PlayerControl {
    private static final String TAG = "PlayerManager";

    private PlaylistManager playlistState;
    private s mediaSource;
    public static final String ACTION_START = "com.xiaomi.children.video.service.start";
    public static final String ACTION_PREV = "com.xiaomi.children.video.service.prev";
    public static final String ACTION_NEXT = "com.xiaomi.children.video.service.next";
    public static final String ACTION_CONTENT = "com.xiaomi.children.video.service.content";

    /**
     * Created lazily by getInstance and never reset, so stop() clears its state but the same
     * object is reused afterwards.
     */
    private static PlayerManager2 INSTANCE;

    /**
     * Returns without doing anything when either bean is null; otherwise it fills an intent with
     * the media title, id, ci, formatted video title and large poster, plus the caller's from
     * code, and starts the service with the notification action.
     */
    public static void startPlayerService(Context context, VideosBean video, MediaBean curMedia, int from) {
        if (video == null || curMedia == null) return;
        try {
            Intent intent = new Intent(context,
                    Class.forName("com.xiaomi.children.video.service.PlayerService"));
            intent.putExtra(EXTRA_TITLE, curMedia.medianame);
            intent.putExtra(EXTRA_ID, curMedia.mediaid);
            intent.putExtra(EXTRA_CI, video.ci);
            intent.putExtra(EXTRA_CONTENT, video.getVideoTitle(true));
            intent.putExtra(EXTRA_LARGER_ICON, video.poster_link_1080p);
            // player status 3 means playing
            intent.putExtra(EXTRA_IS_PLAYING, getInstance().getPlayerStatus() == 3);
            intent.putExtra("intent_from", from);
            intent.setAction("intent_show_notification");
            context.startService(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static final String ACTION_PAUSE = "com.xiaomi.children.video.service.pause";
    public static final String ACTION_PLAY = "com.xiaomi.children.video.service.play";
    /**
     * Carries the same extras as startPlayerService except the playing flag, but checks neither
     * bean for null, so callers must pass non-null video and curMedia.
     */
    public static void sendMediaBroadcast(Context context, String action, VideosBean video, MediaBean curMedia, int from) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_TITLE, curMedia.medianame);
        intent.putExtra(EXTRA_ID, curMedia.mediaid);
        intent.putExtra(EXTRA_CI, video.ci);
        intent.putExtra(EXTRA_CONTENT, video.getVideoTitle(true));
        intent.putExtra(EXTRA_LARGER_ICON, video.poster_link_1080p);
        intent.putExtra("intent_from", from);
        context.sendBroadcast(intent);
    }

    /**
     * Sends only the action and the from code, for receivers that need no media details.
     */
    public static void sendFromBroadcast(Context context, String action, int from) {
        Intent intent = new Intent(action);
        intent.putExtra("intent_from", from);
        context.sendBroadcast(intent);
    }

    /**
     * Resolves the service by name as startPlayerService does; a missing class is printed and
     * ignored.
     */
    public static void stopPlayerService(Context context) {
        try {
            context.stopService(new Intent(context, Class.forName("com.xiaomi.children.video.service.PlayerService")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values for type; the constructor starts at LEVEL_ONE and isLiveMode reports LEVEL_TWO.
     * dispatchEvent passes LEVEL_TWO to every listener callback, whatever type holds.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    public static final String EXTRA_TITLE = "intent_title";
    public static final String EXTRA_ID = "intent_id";
    public static final String EXTRA_CI = "intent_ci";
    public static final String EXTRA_CONTENT = "intent_content";
    public static final String EXTRA_LARGER_ICON = "intent_larger_icon";
    public static final String EXTRA_IS_PLAYING = "intent_is_playing";

    /**
     * Snapshot fields filled by savePlayerState, setDataSource and load, and read back by resume
     * and release() to restore playback.
     */
    private long position;
    private long duration;
    private int currentWindow;
    private final int initialState = -1;
    private int repeatMode;
    private boolean playWhenReady = false;
    private String url;
    private long startPosition;

    // 播放类型
    private int type;

    /**
     * Registered on the player in createPlayer and removed in releaseInternal; only the error and
     * state-change callbacks do any work.
     */
    private v.c_2 playerEventListener = new v.c_2() {
        @Override
        public void i(ExoPlaybackException error) {
            final String reason = "onPlayerError  reason " + error.type;
            notifyStatus(9);
        }

        // playbackState: 1 idle, 2 buffering, 3 ready, 4 ended
        @Override
        public void y(boolean playWhenReady, int playbackState) {
            Logger2.info(TAG, "onPlayerStateChanged " + playWhenReady + " playbackState = " + playbackState + " position = " + getPosition());
            if (playWhenReady && playbackState == 4) {
                playerStatus.setPlayerStatus(5);
                notifyStatus(5);
            } else if (playWhenReady && playbackState == 3) {
                playerStatus.setPlayerStatus(3);
                notifyStatus(3);
            } else if (playWhenReady && playbackState == 2) {
                if (getPosition() == 0) {
                    notifyStatus(7);
                    playerStatus.setPlayerStatus(7);
                } else {
                    notifyStatus(8);
                }
            } else if (playWhenReady && playbackState == 1) {
                // The snapshot is taken before status 4 is stored, so resume can later restart
                // from the position the player had at this point.
                savePlayerState();
                playerStatus.setPlayerStatus(4);
                notifyStatus(4);
            } else if (!playWhenReady && playbackState == 3) {
                playerStatus.setPlayerStatus(2);
                notifyStatus(2);
            } else if (!playWhenReady && playbackState == 2) {
                if (getPosition() == 0) {
                    notifyStatus(7);
                    playerStatus.setPlayerStatus(7);
                }
            }
        }

        @Override
        public void B(d0 timeline, @Nullable Object manifest, int reason) {

        }

        @Override
        public void c(t playbackParameters) {

        }

        @Override
        public void k() {

        }

        @Override
        public void K(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.g trackSelections) {

        }

        @Override
        public void d(boolean isLoading) {

        }

        @Override
        public void u(int reason) {
        }

        @Override
        public void e(int repeatMode) {

        }

        @Override
        public void s(boolean shuffleModeEnabled) {

        }

    };

    /**
     * Sends status and process to every progress listener whose weak reference is still live; null
     * entries and collected listeners are skipped but stay in the list.
     */
    private void notifyProgress(int status, int process) {
        if (CollectionUtils.isEmptyCollection(progressListeners)) {
            return;
        }
        for (int i = 0; i < progressListeners.size(); i++) {
            WeakReference<StatusListener> statusListenerWeakReference = progressListeners.get(i);
            if (statusListenerWeakReference == null) {
                continue;
            }
            StatusListener statusListener = statusListenerWeakReference.get();
            if (statusListener == null) {
                continue;
            }
            statusListener.onStatusChanged(status, process);
        }
    }


    /**
     * Handed to PlayerStateImpl in createPlayer, so status changes made there reach all progress
     * listeners through notifyProgress.
     */
    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStatusChanged(int status, int process) {
            notifyProgress(status, process);
        }
    };

    /**
     * Private so that getInstance is the only way to get an object; the playlist manager exists
     * from the start, while the player and status holder come later from createPlayer.
     */
    private PlayerManager2() {
        type = LEVEL_ONE;
        playlistState = new PlaylistManager();
    }

    /**
     * Builds a fresh source from the URL and hands it to the player with reset as both flags, then
     * applies playWhenReady and the stored repeatMode, so a repeat mode set while no player
     * existed takes effect here.
     */
    private void preparePlayer(String url, boolean playWhenReady, int currentWindow,
                               long currentPosition, boolean reset) {
        mediaSource = buildMediaSource(Uri.parse(url));
        getInstance().getPlayer().b(mediaSource, reset, reset);
        getInstance().getPlayer().G(playWhenReady);
        getInstance().getPlayer().setRepeatMode(repeatMode);
        // A position of -1 means keep whatever position the source gives; any other value is
        // passed together with currentWindow, for example window 0 and 30000.
        if (currentPosition != -1) {
            getInstance().getPlayer().j(currentWindow, currentPosition);
        }
    }

    /**
     * Both lists are created lazily by their add methods and set back to null by the clear methods
     * and stop(), so every reader checks for empty or null first.
     */
    private List<WeakReference<PlaybackListener>> playerListeners;
    private List<WeakReference<StatusListener>> progressListeners;
    private PlayerState playerStatus;

    /**
     * Plain statuses carry no event object; only status 9 would use one, and it receives null.
     */
    private void notifyStatus(int status) {
        dispatchEvent(status, null);
    }

    /**
     * Translates a numeric status into one PlaybackListener callback per live listener; statuses
     * outside 2 to 9 are ignored.
     */
    private void dispatchEvent(int state, PlaybackEvent event) {
        if (CollectionUtils.isEmptyCollection(playerListeners)) {
            return;
        }
        for (int i = 0; i < playerListeners.size(); i++) {
            WeakReference<PlaybackListener> listenerWeakReference = playerListeners.get(i);
            if (listenerWeakReference == null) {
                continue;
            }
            PlaybackListener lis = listenerWeakReference.get();
            if (lis == null) {
                continue;
            }
            switch (state) {
                case 2:
                    lis.onPaused(LEVEL_TWO);
                    break;
                case 3:
                    lis.onPlaying(LEVEL_TWO);
                    break;
                case 4:
                    lis.onIdle(LEVEL_TWO);
                    break;
                case 5:
                    lis.onVideoEnded(LEVEL_TWO);
                    break;
                case 6:
                    // Position and duration are read at dispatch time, so they are -1 if the
                    // player has already been released.
                    lis.onProgressUpdate(LEVEL_TWO, getInstance().getPosition(), getInstance().getDuration());
                    break;
                case 7:
                    lis.onBuffering(LEVEL_TWO);
                    break;
                case 8:
                    lis.onSeekFinished(getInstance().getPosition(), getInstance().getDuration(), LEVEL_TWO);
                    break;
                case 9:
                    lis.onEvent(event, LEVEL_TWO);
                    break;
                default:
                    break;
            }
        }
    }

    private com.google.android.exoplayer2.upstream.h.a_2 buildDataSourceFactory(
            x<? super com.google.android.exoplayer2.upstream.h> listener) {
        return new n(
                AppEnvironment.getApplication(),
                listener,
                buildHttpDataSourceFactory(listener));
    }

    /**
     * With true, a new bandwidth meter is passed as the transfer listener to both the outer
     * factory and its HTTP factory; with false, both get null.
     */
    private com.google.android.exoplayer2.upstream.h.a_2 buildDataSourceFactoryFor(boolean useBandwidthMeter) {
        l bandwidthMeter = new l();
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    private HttpDataSource.c_2 buildHttpDataSourceFactory(
            x<? super com.google.android.exoplayer2.upstream.h> listener) {
        return new p("Player",
                /* listener= */ listener,
                8000,
                8000,
                true);
    }

    /**
     * The int returned for the URI picks the source builder; DASH and SmoothStreaming also get a
     * second factory without a meter, while the rest share the metered one.
     */
    private s buildMediaSource(Uri uri) {
        int type = com.google.android.exoplayer2.util.d0.U(uri, null);
        com.google.android.exoplayer2.upstream.h.a_2 dataSourceFactory = buildDataSourceFactoryFor(true);
        switch (type) {
            // DASH
            case 0:
                return new com.google.android.exoplayer2.source.dash.d_2.e_2(
                        new com.google.android.exoplayer2.source.dash.h.a_2(dataSourceFactory),
                        buildDataSourceFactoryFor(false)).b(uri);
            // SmoothStreaming
            case 1:
                return new com.google.android.exoplayer2.source.e0.f_2.b_2(
                        new com.google.android.exoplayer2.source.e0.b_2.a_2(dataSourceFactory),
                        buildDataSourceFactoryFor(false)).b(uri);
            // HLS
            case 2:
                return new k.b_2(dataSourceFactory).b(uri);
            // Case 3 and every unknown type build the same source type, so any URI the switch does
            // not match still gets a source.
            case 3:
                return new o.d_2(dataSourceFactory).b(uri);
            default:
                return new o.d_2(dataSourceFactory).b(uri);
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers get one object.
     */
    public static PlayerManager2 getInstance() {
        if (INSTANCE == null) {
            synchronized (PlayerManager2.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PlayerManager2();
                }
            }
        }
        return INSTANCE;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void initData() {
        Logger2.info(TAG, "initData");
        playWhenReady = true;
    }

    public long getStartPosition() {
        return startPosition;
    }

    /**
     * True only after setType(LEVEL_TWO); the constructor's LEVEL_ONE makes it false by default.
     */
    public boolean isLiveMode() {
        return type == LEVEL_TWO;
    }

    /**
     * Starts the URL from its default position and passes true to G, but leaves url, mediaSource
     * and the snapshot fields unchanged, so a later resume still uses the last URL given to load.
     */
    public void playUrl(String url) {
        Logger2.info(TAG, "play ");
        s videoSource = buildMediaSource(Uri.parse(url));
        player.b(videoSource, true, true);
        player.G(true);
    }

    /**
     * Stores the URL and playWhenReady and reads the current window from the player before
     * preparing; playerType is accepted but not stored.
     */
    public void load(String url, long startPosition, boolean playWhenReady, boolean resetPosition, int playerType) {
        this.url = url;
        this.currentWindow = player.D();
        this.playWhenReady = playWhenReady;
        preparePlayer(this.url, playWhenReady, currentWindow, startPosition, resetPosition);
    }

    /**
     * Sends status 6 while the player still exists, so onProgressUpdate still gets a real position
     * and duration, then optionally resets the stored status to 1 and finally detaches the player
     * and the status holder.
     */
    public void releaseInternal(boolean resetPlayerStatus) {
        Logger2.info(TAG, "releasePlayer isPlayerStatusInit + " + resetPlayerStatus);
        if (playerStatus != null) {
            playerStatus.setPlayerStatus(6);
            notifyStatus(6);
            if (resetPlayerStatus) {
                playerStatus.setPlayerStatus(1);
            }
        }
        // After the field is set to null, getPosition and getDuration return -1 and the getters
        // return their defaults until createPlayer runs again.
        if (player != null) {
            player.release();
            player.B(playerEventListener);
            player = null;
        }
        if (playerStatus != null) {
            Logger2.info(TAG, "release PlayerStatus");
            playerStatus.setStatusListener(null);
        }
    }

    /**
     * Drops the list itself, so the next addPlaybackListener starts a new one.
     */
    public void clearPlayerListeners() {
        if (CollectionUtils.isEmptyCollection(playerListeners)) {
            return;
        }
        if (playerListeners != null) {
            playerListeners.clear();
            playerListeners = null;
        }
    }

    public void clearProgressListeners() {
        if (CollectionUtils.isEmptyCollection(progressListeners)) {
            return;
        }
        if (progressListeners != null) {
            progressListeners.clear();
            progressListeners = null;
        }
    }

    /**
     * Compares by identity and removes only the first match; addPlaybackListener calls it first,
     * so each listener appears at most once.
     */
    public void removePlayerListener(PlaybackListener listener) {
        if (CollectionUtils.isEmptyCollection(playerListeners)) {
            return;
        }
        Iterator<WeakReference<PlaybackListener>> iterator = playerListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<PlaybackListener> l = iterator.next();
            if (l == null) {
                continue;
            }
            if (l.get() == listener) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Same identity match as removePlayerListener; setStatusListener calls it to keep one entry
     * per listener.
     */
    public void removeProgressListener(StatusListener listener) {
        if (CollectionUtils.isEmptyCollection(progressListeners)) {
            return;
        }
        Iterator<WeakReference<StatusListener>> iterator = progressListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<StatusListener> l = iterator.next();
            if (l == null) {
                continue;
            }
            if (l.get() == listener) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Replays the last snapshot with reset true; position starts at 0 and is only updated by
     * savePlayerState or setDataSource, so without either the URL restarts at 0.
     */
    public void resume() {
        Logger2.info(TAG, "resume ");
        preparePlayer(this.url, playWhenReady, currentWindow, position, true);
    }

    /**
     * Copies position, duration, window, playWhenReady and repeat mode from the player into the
     * fields; with no player it returns and the old values stay.
     */
    public void savePlayerState() {
        c0 plr = getInstance().getPlayer();
        if (plr == null) return;
        position = plr.g0();
        duration = plr.getDuration();
        currentWindow = plr.D();
        playWhenReady = plr.k();
        repeatMode = player.getRepeatMode();
        String positionMessage = "savePlayerState mCurrentPosition = " + position;
        String durationMessage = "savePlayerState mDuration = " + duration;
        String windowMessage = "savePlayerState mCurrentWindow = " + currentWindow;
        String playWhenReadyMessage = "savePlayerState mPlayWhenReady = " + playWhenReady;
    }

    /**
     * Null is ignored, so this cannot clear the player; only releaseInternal does that.
     */
    public void setPlayer(c0 player) {
        if (player == null) return;
        this.player = player;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStartPosition(long time) {
        this.startPosition = time;
    }

    /**
     * Copies the mediator's current video, lists, page index and media into the playlist manager;
     * mPlaylistId is stored as autoPlayMode.
     */
    public void updatePlaylist(SysMediatorData sysMediatorData) {
        Logger2.info(TAG, "sysMediatorData");
        PlaylistManager state = this.playlistState;
        if (state == null) return;
        state.currentVideo = sysMediatorData.mCurrPlayingVideo;
        state.mediaList = sysMediatorData.mediaBeanList;
        state.videoList = sysMediatorData.mVideosList;
        state.autoPlayMode = sysMediatorData.mPlaylistId;
        state.playIndex = sysMediatorData.mPageIndex;
        state.currentMedia = sysMediatorData.mMediaBean;
        Logger2.info(TAG, "mPlaylistId = " + sysMediatorData.mPlaylistId);
        Logger2.info(TAG, "mPageIndex = " + sysMediatorData.mPageIndex);
    }

    /**
     * Runs releaseInternal(true), so after it the stored status is 1 and a new player must come
     * from createPlayer.
     */
    @Override
    public void prepare() {
        Logger2.info(TAG, "releasePlayer");
        releaseInternal(true);
    }

    /**
     * Always starts playback at once by passing true as playWhenReady.
     */
    @Override
    public void playVideo(String videoUrl, long startPosition, int playerType) {
        playPlaylist(videoUrl, startPosition, true, playerType);
    }

    /**
     * Always resets the position by passing true for resetPosition to load.
     */
    @Override
    public void playPlaylist(String listUrl, long startPosition, boolean playWhenReady, int playerType) {
        this.load(listUrl, startPosition, playWhenReady, true, playerType);
    }

    /**
     * Hands the stored mediaSource back to the player with both flags false, then reapplies the
     * saved playWhenReady, window and position.
     */
    @Override
    public void release() {
        if (this.getPlayer() != null) {
            this.getPlayer().b(mediaSource, false, false);
            this.getPlayer().G(playWhenReady);
            this.getPlayer().j(this.currentWindow, this.position);
        }
    }

    /**
     * Releases the player, empties both listener lists, releases the playlist state and drops the
     * status holder and media source; the next createPlayer makes a new PlayerStateImpl.
     */
    @Override
    public void stop() {
        Logger2.info(TAG, "destroy");
        prepare();

        this.clearPlayerListeners();
        this.clearProgressListeners();
        if (playlistState != null) {
            playlistState.release();
        }
        if (playerListeners != null) {
            playerListeners = null;
        }
        if (progressListeners != null) {
            progressListeners = null;
        }

        if (playerStatus != null) {
            playerStatus = null;
        }
        if (mediaSource != null) {
            mediaSource = null;
        }
    }

    /**
     * Returns -1 when no player exists, which callers such as getFormattedProgress receive as is.
     */
    @Override
    public long getDuration() {
        if (player == null) {
            return -1;
        }
        return player.getDuration();
    }

    /**
     * -1 means no status holder exists, either before createPlayer or after stop();
     * startPlayerService then reports not playing.
     */
    @Override
    public int getPlayerStatus() {
        if (playerStatus != null) {
            return playerStatus.getPlayerStatus();
        }
        return -1;
    }

    @Override
    public long getPosition() {
        if (player == null) {
            return -1;
        }
        return player.g0();
    }

    @Override
    public int getRepeatMode() {
        // 0 is returned with no player; the field repeatMode is not consulted here.
        if (player == null) {
            return 0;
        }
        return player.getRepeatMode();
    }

    @Override
    public float getSpeed() {
        // With no player, normal speed 1 is reported.
        if (this.getPlayer() == null) {
            return 1f;
        }
        return this.getPlayer().c().a;
    }

    @Override
    public void seekTo(long position) {
        if (this.getPlayer() != null) {
            this.getPlayer().i(position);
        }
    }

    @Override
    public void addPlaybackListener(PlaybackListener listener) {
        if (playerListeners == null) {
            playerListeners = new ArrayList<>();
        }
        removePlayerListener(listener);
        playerListeners.add(new WeakReference<>(listener));
    }

    @Override
    public void next() {
    }

    @Override
    public void previous() {

    }

    /**
     * Snapshots the live position, window, playWhenReady and repeat mode, then prepares the new
     * URL with reset false and seeks to that snapshot; the url field keeps its old value.
     */
    @Override
    public void setDataSource(String url) {
        if (this.player == null) return;
        this.position = getPosition();
        this.currentWindow = this.player.D();
        this.playWhenReady = player.k();
        this.repeatMode = player.getRepeatMode();
        preparePlayer(url, playWhenReady, currentWindow, position, false);
    }

    /**
     * Stored first so preparePlayer can apply it to a player created later.
     */
    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (player == null) {
            return;
        }
        player.setRepeatMode(repeatMode);
    }

    /**
     * Despite its name it adds to the progress list, so several status listeners can be registered
     * at once.
     */
    @Override
    public void setStatusListener(StatusListener listener) {
        if (progressListeners == null) {
            progressListeners = new ArrayList<>();
        }
        removeProgressListener(listener);
        progressListeners.add(new WeakReference<>(listener));
    }

    /**
     * Only the first value of t follows the argument; the second is fixed at 1f. No null check is
     * made on the player.
     */
    @Override
    public void setSpeed(float speed) {
        this.getPlayer().d(new t(speed, 1f));
    }

    /**
     * Sets the stored status to 2 directly, in addition to the status the event listener sets when
     * the player reports its new state.
     */
    @Override
    public void pause() {
        Logger2.info(TAG, "pause ");
        if (getInstance().getPlayer() != null) {
            getInstance().getPlayer().G(false);
            playerStatus.setPlayerStatus(2);
        }
    }

    /**
     * After passing isMuted to the player, it snapshots the state and stores status 4.
     */
    @Override
    public void setMuted(boolean isMuted) {
        if (getInstance().getPlayer() != null) {
            getInstance().getPlayer().e(isMuted);
            savePlayerState();
            playerStatus.setPlayerStatus(4);
        }
    }

    /**
     * Sets the stored status to 3 right away; the event listener may store 7 instead while the
     * player buffers at position 0.
     */
    @Override
    public void start() {
        Logger2.info(TAG, "start");
        if (getInstance().getPlayer() != null) {
            getInstance().getPlayer().G(true);
            playerStatus.setPlayerStatus(3);
        }
    }

    /**
     * Reuses an existing status holder and player; the status listener is reattached each call
     * because releaseInternal detaches it. The event listener is registered only when a new player
     * is built.
     */
    public c0 createPlayer() {
        if (playerStatus == null) {
            Logger2.info(TAG, "create PlayerStatus");
            playerStatus = new PlayerStateImpl();
        }
        playerStatus.setStatusListener(statusListener);

        if (player == null) {
            Logger2.info(TAG, "createPlayer");
            player = com.google.android.exoplayer2.i.i(
                    new com.google.android.exoplayer2.g(AppEnvironment.getApplication()),
                    new DefaultTrackSelector(),
                    new com.google.android.exoplayer2.e_2());
            player.v(playerEventListener);
        }
        return player;
    }

    /**
     * With no player, both arguments are -1.
     */
    public String getFormattedProgress() {
        return NumberUtils.formatRatio(getPosition(), getDuration(), 2);
    }




    private c0 player;

    public c0 getPlayer() {
        return player;
    }

    public PlaylistManager getPlaylistState() {
        return playlistState;
    }
}
