/*
 * Runs media playback as an Android lifecycle service around the shared PlayerManager and
 * MediaDataManager singletons. onStartCommand records the requested media, playlist and type, sets
 * the player mode and posts a notification, while VideoAggregationModel fetches play URLs that
 * mediaAggregationObserver turns into a playResolution call. Player status and event callbacks
 * then drive play-history saving, the audio timer, listening statistics and the advance to the
 * next item, which may page in more items through MediaDataViewModel into the MediaDataHolder.
 * Notification buttons send broadcast actions that actionReceiver routes through handleAction, and
 * onDestroy unregisters the receivers, monitors and blacklist observers and releases the player.
 */
package com.xiaomi.children.video.service;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerConfig;
import com.mi.playerlib.PlayerHelper;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;
import com.mi.playerlib.core.StatusChangeListener;
import com.mi.playerlib.envent.ChangePlaybackEvent;
import com.mi.playerlib.envent.ChangePlayerStatusEvent;
import com.mi.playerlib.notification.ForegroundNotifier;
import com.mi.playerlib.notification.NotificationBuilder;
import com.mi.playerlib.notification.PendingIntents;
import com.mi.playerlib.util.UrlUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.beans.AudioAlbumBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.MediaContentBean;
import com.xiaomi.businesslib.beans.MediaContentListBean;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.businesslib.beans.PlayHistory;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.businesslib.ui.BeanListItem;
import com.xiaomi.children.app.App;
import com.xiaomi.children.guardian.model.BlackListModel;
import com.xiaomi.children.home.HomeActivity;
import com.xiaomi.children.mine.bean.AddHistoryBean;
import com.xiaomi.children.video.VideoPlayerActivity;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.broadcast.PlayerBroadcast;
import com.xiaomi.children.video.event.AudioTimeEvent;
import com.xiaomi.children.video.event.ChangeVideoSpeedEvent;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.model.AudioResolutionModel;
import com.xiaomi.children.video.model.AudioStatisticsModel;
import com.xiaomi.children.video.model.AudioTimeModel;
import com.xiaomi.children.video.model.MediaDataViewModel;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.FmServiceTokenHelper;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.NumberUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * Implements NetworkChangeListener so that every connectivity change, in any direction, makes the
 * resolution model pick its default resolution again.
 */
public class PlayerService extends LifecycleService implements NetworkStatusMonitor.NetworkChangeListener {
    private static final String TAG = "PlayerService";

    /**
     * Registered in onCreate through PlayerBroadcast.register and removed in onDestroy; it is
     * separate from actionReceiver, which handles the notification actions.
     */
    private PlayerBroadcast playerBroadcast = new PlayerBroadcast();

    /**
     * Built in onCreate; showNotification dereferences it, which is fine because Android always
     * runs onCreate before onStartCommand.
     */
    private ForegroundNotifier notificationHelper;

    private VideoAggregationModel videoAggregationModel;
    private AudioResolutionModel audioResolutionModel;
    /**
     * 音频定时
     */
    private AudioTimeModel audioTimeModel;

    /**
     * Started when the player reports status 3 and stopped on statuses 2, 4 and 6, so it only
     * counts time between those transitions; its background flag comes from networkChangeListener.
     */
    private AudioStatisticsModel audioStatisticsModel;

    /**
     * 定时器暂停
     */
    private boolean pausedByAudioTimer;

    /**
     * Overwritten by every onStartCommand; read for blacklist lookups, history saving of type 1000
     * and the audio paging requests.
     */
    long mediaId;// 媒资id
    /**
     * Taken from each received broadcast with 3 as the default when the extra is missing; the
     * content action only opens an activity when this is 3.
     */
    private int intentFrom;
    long playListId;// 播放列表id
    /**
     * Selects branches throughout: 0 sets player state 3 and pages video lists, 3 and 1000 set
     * player state 2, 3 enables audio paging without playlist progress, and 1000 is the type that
     * plays file paths directly and skips paging.
     */
    int mediaType;
    int index;
    String ci;
    /**
     * Paging guards: each is set when a request is issued and cleared in moreMediaObserver, so
     * repeated end-of-list or start-of-list hits do not issue duplicate requests while one is in
     * flight.
     */
    private boolean isRefreshingMore;
    private boolean isLoadingMore;

    private MediaDataViewModel mediaDataViewModel;
    /**
     * Set by onStartCommand when the same media (without a playlist) or the same playlist is
     * requested again; while true, the begin and success play-state reports are skipped, and it is
     * cleared only after the next transition from status 7 to 3.
     */
    private boolean isMediaIdSame;// 播放的同一个媒资
    /**
     * Becomes false when any VideoPlayerActivity is destroyed and is set true again only in
     * onCreate, so from then on moreMediaObserver drops every paging result for this service
     * instance.
     */
    private boolean isServiceCreated;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info(TAG, "onCreate");
        isServiceCreated = true;

        // Registers actionReceiver for the notification actions; onDestroy unregisters it, so the
        // two must stay paired.
        registerBroadcast();

        notificationHelper = new ForegroundNotifier(this);

        videoAggregationModel = new VideoAggregationModel();
        // The aggregation model is created before its status LiveData is observed below.
        videoAggregationModel.initMineModel();

        audioResolutionModel = new AudioResolutionModel();
        audioTimeModel = new AudioTimeModel();
        mediaDataViewModel = new MediaDataViewModel();
        audioStatisticsModel = new AudioStatisticsModel();

        // These callbacks save play history whenever HomeActivity pauses and mark the service when
        // the player activity is destroyed.
        App.getApp().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        ActivityMonitor.getInstance().addActivityListener(networkChangeListener);
        NetworkStatusMonitor.getInstance().addListener(this);
        // The LiveEventBus observers and the aggregation observer are bound to this service as
        // lifecycle owner, which is why onDestroy does not remove them by hand.
        LiveEventBus.get(MediaUrlBean.ResolutionBean.class).observe(this, resolutionObserver);
        LiveEventBus.get(ChangeVideoSpeedEvent.class).observe(this, speedObserver);
        LiveEventBus.get(AudioTimeEvent.class).observe(this, audioTimeObserver);
        LiveEventBus.get(AccountEvent.SignOut.class).observe(this, signOutObserver);
        videoAggregationModel.getStatusLiveData().observe(this, mediaAggregationObserver);
        PlayerManager.getInstance().addStatusListener(playerStatusListener);
        PlayerManager.getInstance().addEventListener(playerEventListener);
        // observeForever is not tied to a lifecycle, so these two observers have to be removed
        // explicitly in onDestroy to stop them outliving the service.
        BlackListModel.getInstance().getVideoBlackList().observeForever(blackListVideoObserver);
        BlackListModel.getInstance().getAudioBlackList().observeForever(blackListAudioObserver);
        PlayerBroadcast.register(this, playerBroadcast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy");
        // Reports the end of the current item before the player and data are torn down.
        VideoTrackHelper.reportPlayState("end", "");
        ForegroundNotifier.removeNotification();
        PlayerManager.getInstance().prepare();
        stopForeground(true);
        App.getApp().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        unregisterReceiver(actionReceiver);
        ActivityMonitor.getInstance().removeActivityListener(networkChangeListener);
        NetworkStatusMonitor.getInstance().removeListener(this);
        // The player is released before the timer stops and the shared media data is cleared
        // below.
        releasePlayer();
        stopAudioTiming();
        if (mediaDataViewModel != null) {
            mediaDataViewModel.clear();
        }
        // Besides stopping the counter, the static play and background times are reset so the next
        // service instance starts counting from zero.
        if (audioStatisticsModel != null) {
            audioStatisticsModel.stop();
            AudioStatisticsModel.resetPlayTime();
            AudioStatisticsModel.resetPlayBackgroundTime();
        }
        PlayerHelper.postPlayerStatusEvent(new ChangePlayerStatusEvent(6));
        BlackListModel.getInstance().getVideoBlackList().removeObserver(blackListVideoObserver);
        BlackListModel.getInstance().getAudioBlackList().removeObserver(blackListAudioObserver);
        PlayerBroadcast.unregister(this, playerBroadcast);
        // Clears the shared MediaDataManager so a later service start does not see this session's
        // list, history or position.
        MediaDataManager.getInstance().clear();
    }

    /**
     * Stops the player service when the current mediaId is on the video blacklist and
     * MediaDataManager has no progress; releaseForegroundPlayer further requires the player to be
     * paused or playing.
     */
    private void releaseIfBlacklistedVideo() {
        boolean inBlackList = BlackListModel.getInstance().isInVideoBlackList(String.valueOf(mediaId));
        boolean hasProgress = MediaDataManager.getInstance().hasProgress();
        if (inBlackList && !hasProgress) {
            releaseForegroundPlayer();
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger2.info(TAG, "onLowMemory");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info(TAG, "onStartCommand startId = " + startId);
        // A null intent, as delivered on a sticky restart, leaves all stored fields unchanged.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String mediaIdString = intent.getStringExtra("mediaId");
        long playListId = intent.getLongExtra("playListId", 0);
        String ci = intent.getStringExtra("ci");
        int mediaType = intent.getIntExtra("mediaType", 0);
        int index = intent.getIntExtra("index", 0);
        boolean mediaHistory = intent.getBooleanExtra("mediaHistory", false);

        long mediaId = NumberUtils.parseLong(mediaIdString);
        // Compares against the stored fields before they are overwritten below. Example: stored
        // mediaId 42 and a new request with playListId 0 and mediaId 42 marks the same media; with
        // playListId 7 matching the stored 7 the media ids are not compared. No branch here sets
        // the flag back to false.
        if (playListId == 0 && this.mediaId == mediaId) {
            isMediaIdSame = true;
        } else if (playListId != 0 && playListId == this.playListId) {
            isMediaIdSame = true;
        }

        this.mediaId = mediaId;
        this.playListId = playListId;
        this.ci = ci;
        this.mediaType = mediaType;
        this.index = index;
        // Must follow the field assignments because updatePlayerMode reads the new mediaType.
        updatePlayerMode();
        showNotification();
        videoAggregationModel.setPlayListId(playListId);
        // This flag lets the next aggregation result or playVideo resume from play history; both
        // consumers set it back to false after one use.
        videoAggregationModel.setFromPlayList(mediaHistory);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger2.info(TAG, "onTrimMemory level = " + level);
    }

    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState cur, NetworkStatusMonitor.NetworkState pre, NetworkStatusMonitor.NetworkState preConnect) {
        Logger2.info(TAG, "onNetWorkChangeListener");
        if (audioResolutionModel != null) {
            audioResolutionModel.initDefaultResolution();
        }
    }

    /**
     * Handles the URL and status result requested by playVideo: the URLs go to the resolution
     * model and MediaDataManager, a start position is worked out, and the current resolution is
     * opened through playResolution. An error posts state event 9 carrying the exception.
     */
    private Observer<Resource<MediaAggregationBean>> mediaAggregationObserver = resource -> {
        if (resource.isSuccess()) {
            Logger2.info(TAG, "mediaAggregationBeanResource");
            MediaAggregationBean aggregationBean = resource.data;
            PlayHistory playHistory = aggregationBean.inPlayHistory;
            MediaUrlBean urlBean = aggregationBean.getPlayUrls();
            audioResolutionModel.setMediaUrlBean(urlBean);
            MediaDataManager mediaDataManager = MediaDataManager.getInstance();
            mediaDataManager.setMediaUrl(urlBean);
            long seconds = 0;

            // Without the play-list flag the start position stays 0, so only the first result
            // after a request with mediaHistory true can resume.
            boolean canPlayHistory = videoAggregationModel.isFromPlayList();
            Logger2.info(TAG, "canUserPlayHistory " + canPlayHistory);
            if (canPlayHistory) {
                // 添加历史的视频
                MediaDataManager.getInstance().setPlayHistory(playHistory);
                boolean hasProgress = mediaDataManager.hasProgress();
                // With a history entry and no playlist progress, playback resumes at the stored
                // seconds, for example 120 seconds into the stored episode. If that episode is not
                // in the loaded list, state event 11 carries the history to listeners.
                if (playHistory != null && !hasProgress) {
                    String episode = playHistory.ci;
                    VideosBean videoBean = mediaDataManager.loadVideo(playHistory.mediaid, episode);
                    if (videoBean == null) {
                        mediaDataManager.setPlayHistory(playHistory);
                        ChangeVideoStateEvent event = new ChangeVideoStateEvent(11);
                        event.mArguments = playHistory;
                        LiveEventBus.get(ChangeVideoStateEvent.class).post(
                                event
                        );
                    }
                    seconds = playHistory.seconds;
                    Logger2.info(TAG, "seconds = " + seconds + " ci = " + episode);
                } else if (!Account.INSTANCE.isLogin()) {
                    seconds = PlayerManager.getInstance().getPosition();
                    Logger2.info(TAG, "seconds = " + seconds);
                }
                // Consumed here so that later results, such as a resolution reload, start from 0.
                videoAggregationModel.setFromPlayList(false);
            }

            playResolution(audioResolutionModel.getCurrentResolutionBean(), seconds);
        } else if (resource.isError()) {
            ChangeVideoStateEvent event = new ChangeVideoStateEvent(9);
            event.mArguments = resource.getException();
            LiveEventBus.get(ChangeVideoStateEvent.class).post(event);
        }
    };


    /**
     * Maps player statuses to side effects: 2 and 4 save history, pause the timer and stop
     * statistics, 2 also posts status event 2 and reports a pause; 6 pauses the timer and stops
     * statistics without saving; 3 saves history, resumes the timer, starts statistics and posts
     * event 3; 7 reports begin.
     */
    private StatusChangeListener playerStatusListener = new StatusChangeListener() {
        @Override
        public void onStatusChanged(int previousStatus, int status) {
            Logger2.info(TAG, "previousStatus = " + previousStatus + " status = " + status);
            if (status == 2) {
                addPlayHistory();
                pauseAudioTiming();
                audioStatisticsModel.stop();
                PlayerHelper.postPlayerStatusEvent(new ChangePlayerStatusEvent(2));
                VideoTrackHelper.reportPlayState("pause", "");
            } else if (status == 6) {
                pauseAudioTiming();
                audioStatisticsModel.stop();
            } else if (status == 4) {
                addPlayHistory();
                pauseAudioTiming();
                audioStatisticsModel.stop();
            } else if (status == 3) {
                addPlayHistory();
                resumeAudioTiming();
                audioStatisticsModel.start();
                PlayerHelper.postPlayerStatusEvent(new ChangePlayerStatusEvent(3));
            } else if (status == 7) {
                if (!isMediaIdSame) {
                    VideoTrackHelper.reportPlayState("begin", "");
                }
            }
            // The success report fires once per 7-to-3 transition, after which the same-media flag
            // is cleared so only the first load of a repeated request is suppressed.
            if (previousStatus == 7 && status == 3) {
                if (!isMediaIdSame) {
                    VideoTrackHelper.reportPlayState("success", "");
                }
                isMediaIdSame = false;
            }
        }
    };

    private PlayerEventListener playerEventListener = new PlayerEventListener() {
        @Override
        public void onRepeatModeChanged(int repeatModel) {
            Logger2.info(TAG, "onPlayerPrepare");
        }

        // Speed, video size and error callbacks here only refresh the notification so its play or
        // pause button follows the player status.
        @Override
        public void onSpeedChanged(int speed) {
            Logger2.info(TAG, "onPlayerPause");
            showNotification();
        }

        // Runs the end-of-item handling. In repeat mode PlayerConfig.flag it advances with
        // playNext, first posting state event 8 and dispatching release when the current item is
        // last; in modeOne it replays the item. Either way the timer's episode count is advanced.
        @Override
        public void onBufferingChanged(int percent) {
            Logger2.info(TAG, "onPlayerEnd");
            int playerMode = PlayerManager.getInstance().getRepeatMode();

            boolean isLast = MediaDataManager.getInstance().isLast();
            if (playerMode == PlayerConfig.flag) {
                if (isLast) {
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(
                            new ChangeVideoStateEvent(8)
                    );
                    dispatchAction("com.xiaomi.children.video.service.release");
                }
                playNext();
            } else if (playerMode == PlayerConfig.modeOne) {
                replayVideo();
            }
            resetAudioTiming();
        }


        @Override
        public void onSeekComplete(long first, long second, int state) {
            Logger2.info(TAG, "onPlayerBuffering");
        }


        @Override
        public void onProgressUpdate(int progress, long second, long maxProgress) {
            Logger2.info(TAG, "onPlayerRelease");
        }

        @Override
        public void onVideoSizeChanged(int progress) {
            Logger2.info(TAG, "onPlayerStart");
            showNotification();
        }


        @Override
        public void onPlayerError(int error) {
            Logger2.info(TAG, "onPlayerStop");
            showNotification();
        }

        // Only PlaybackError values produce a fail report with their description; any other value
        // just refreshes the notification.
        @Override
        public void onPlayerReady(PlayerErrors error, int errorCode) {
            Logger2.info(TAG, "onPlayerError");
            if (error != null && error instanceof PlayerErrors.PlaybackError) {
                VideoTrackHelper.reportPlayState("fail", ((PlayerErrors.PlaybackError) error).describe());
            }
            showNotification();
        }

    };

    /**
     * Type 1000 plays the file path of a VideosBean directly in startPlayback and skips paging,
     * rather than going through the aggregation request.
     */
    private boolean isSpecialMediaType() {
        return mediaType == 1000;
    }

    /**
     * Used as the negated autostart argument of openMedia, so a paused player, or a pause
     * requested by the timer while nothing was playing, carries over to the next opened item
     * without it starting on its own.
     */
    private boolean isPlayerPausedState() {
        boolean isPlayerPaused = PlayerManager.getInstance().getPlayerStatus() == 2;
        return isPlayerPaused || pausedByAudioTimer;
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.info(TAG, "mBroadcastReceiver onReceive");
            if (intent != null) {
                String action = intent.getAction();
                // Stored before handleAction runs because the content action reads the field
                // rather than the intent.
                intentFrom = intent.getIntExtra("intent_from", 3);
                Logger2.info(TAG, "mBroadcastReceiver action = " + action + " mIntentFrom = " + intentFrom);
                handleAction(action, intent);
            }
        }
    };


    private Observer<ChangeVideoSpeedEvent> speedObserver = event -> {
        Logger2.info(TAG, "ChangeVideoSpeedEvent " + event.speed);
        PlayerManager.getInstance().setSpeed(event.speed);
    };


    /**
     * START arms the timer with the given type. END tries to pause; if nothing was playing, so no
     * pause happened, pausedByAudioTimer is set so the next opened item starts paused. Status
     * event 2 is posted in both cases.
     */
    private Observer<AudioTimeEvent> audioTimeObserver = event -> {
        Logger2.info(TAG, "mAudioTimeEventObserver " + event.status);
        if (event.status == AudioTimeEvent.START && audioTimeModel != null) {
            startAudioTiming(event.timeType);
        } else if (event.status == AudioTimeEvent.END && audioTimeModel != null) {
            boolean isPause = pauseVideo();
            pausedByAudioTimer = !isPause;
            PlayerHelper.postPlayerStatusEvent(new ChangePlayerStatusEvent(2));
        }
    };


    /**
     * Status 1 marks statistics as foreground and status 0 as background; any other status leaves
     * the flag unchanged.
     */
    private ActivityMonitor.ActivityListener networkChangeListener = status -> {
        if (status == 1) {
            audioStatisticsModel.setInBackground(false);
        } else if (status == 0) {
            audioStatisticsModel.setInBackground(true);
        }
    };

    /**
     * A resolution change swaps the path on the existing player through setVideoPath instead of
     * reopening media through playResolution.
     */
    private Observer<MediaUrlBean.ResolutionBean> resolutionObserver = resolutionBean -> {
        if (resolutionBean != null) {
            changeResolution(resolutionBean);
        }
    };

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only pauses of HomeActivity save history; pauses of other activities are ignored.
            if (!(activity instanceof HomeActivity)) return;
            addPlayHistory();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only destruction of the player activity clears the flag that lets paging results
            // through.
            if (!(activity instanceof VideoPlayerActivity)) {
                return;
            }
            isServiceCreated = false;

        }
    };

    /**
     * On sign-out status 0 the cached service token is cleared; a paused player stops the whole
     * service, while any other state only pauses playback.
     */
    private Observer<AccountEvent.SignOut> signOutObserver = (signOut) -> {
        if (signOut.getStatus() == 0) {
            FmServiceTokenHelper.clearCachedToken();
            if (PlayerManager.getInstance().isPaused()) {
                PlayerManager.stopPlayerService(this);
            } else {
                pauseVideo();
            }
        }
    };

    /**
     * Returns without playing when the bean or its media record is missing. Type 1000 starts
     * playback here; other types request status and URLs from the aggregation model, and playback
     * begins later in mediaAggregationObserver.
     */
    private void playVideo(VideosBean videoBean) {
        MediaBean mediaBean = getMediaBean(videoBean);
        if (mediaBean == null || videoBean == null) {
            return;
        }

        if (isSpecialMediaType()) {
            boolean canPlayHistory = videoAggregationModel.isFromPlayList();
            long seconds = 0;
            // When resuming from history, the stored episode replaces the bean only if it is found
            // in the loaded list; the start position comes from the player and is clamped so a
            // negative value becomes 0.
            if (canPlayHistory) {
                PlayHistory playHistory = MediaDataManager.getInstance().loadHistory(mediaId);
                if (playHistory != null) {
                    VideosBean video = MediaDataManager.getInstance().loadVideo(playHistory.mediaid, playHistory.ci);
                    if (video != null) {
                        videoBean = video;
                    }
                }
                videoAggregationModel.setFromPlayList(false);
                long playerSeconds = PlayerManager.getInstance().getPosition();
                seconds = playerSeconds < 0 ? 0 : playerSeconds;
            }
            startPlayback(videoBean, seconds);
        } else {
            videoAggregationModel.loadMediaStatusExcluding(mediaBean, videoBean, MediaDataManager.getInstance().getTotalCount(), Account.INSTANCE.isLogin());
        }

    }

    /**
     * 加载更多
     */
    private void loadMoreMedia() {
        // Skips when a load is already in flight and for type 1000. Each call observes a fresh
        // LiveData with moreMediaObserver, so duplicate calls would deliver duplicate results.
        if (isLoadingMore || isSpecialMediaType()) return;


        // With playlist progress the request uses the play position as playlist id and the video
        // index as page, choosing the video list for type 0 and the audio list for any other type;
        // without progress only type 3 loads more audio for the current mediaId.
        if (MediaDataManager.getInstance().hasProgress()) {
            long playListId = MediaDataManager.getInstance().getPlayPosition();
            int pageIndex = MediaDataManager.getInstance().getVideoIndex();
            Logger2.info(TAG, "loadMoreMediaData playListId = " + playListId + " pageIndex = " + pageIndex);
            if (mediaType == 0) {
                mediaDataViewModel.loadVideoPlayList(playListId, pageIndex, true).observe(this, moreMediaObserver);
            } else {
                mediaDataViewModel.loadAudioPlayList(playListId, pageIndex, true).observe(this, moreMediaObserver);
            }
            isLoadingMore = true;
        } else {
            if (mediaType == 3) {
                mediaDataViewModel.setAudioMedia(MediaDataManager.getInstance().getCurrentMedia());
                int pageIndex = MediaDataManager.getInstance().getVideoIndex();
                Logger2.info(TAG, "loadMoreMediaData pageIndex = " + pageIndex);
                mediaDataViewModel.playAudio(mediaId, pageIndex).observe(this, moreMediaObserver);
                isLoadingMore = true;
            }
        }
    }

    /**
     * Applies paging results to the shared MediaDataHolder. Item types 2 and 3 replace the data
     * source when more pages remain and otherwise sync it; for type 4 the album page type picks
     * replace, series sync or plain sync.
     */
    private Observer<Resource<BeanListItem>> moreMediaObserver = resource -> {
        if (!isServiceCreated) return;

        if (resource.isSuccess()) {
            BeanListItem videoList = resource.data;
            MediaDataHolder holder = MediaDataManager.getInstance().getMediaDataHolder();

            Logger2.info(TAG, "getMediaType = " + videoList.getItemType());
            if (videoList.getItemType() == 2) {
                MediaContentListBean listBean = (MediaContentListBean) videoList;
                if (listBean.isHasMore()) {
                    isRefreshingMore = false;
                    // Each branch clears only its own guard flag before the empty check, so an
                    // empty page still releases the guard but leaves the holder untouched.
                    if (videoList.isEmpty()) return;
                    holder.setDataSource(videoList);
                } else {
                    isLoadingMore = false;
                    if (videoList.isEmpty()) return;
                    holder.syncFrom(videoList);
                }

            } else if (videoList.getItemType() == 4) {
                AudioAlbumBean listBean = (AudioAlbumBean) videoList;
                Logger2.info(TAG, "pageStatus = " + listBean.getType());
                Logger2.info(TAG, "RefreshMorePage = " + listBean.getLoadedPage());
                if (listBean.isType1()) {
                    isRefreshingMore = false;
                    if (videoList.isEmpty()) return;
                    holder.setDataSource(videoList);
                } else if (listBean.isType2()) {
                    isRefreshingMore = false;
                    if (videoList.isEmpty()) return;
                    holder.syncFromSeries(videoList);
                } else if (listBean.isType3()) {
                    isLoadingMore = false;
                    if (videoList.isEmpty()) return;
                    holder.syncFrom(videoList);
                }
            } else if (videoList.getItemType() == 3) {
                MediaContentBean contentBean = (MediaContentBean) videoList;
                if (contentBean.isHasMore()) {
                    isRefreshingMore = false;
                    if (videoList.isEmpty()) return;
                    holder.setDataSource(videoList);
                } else {
                    isLoadingMore = false;
                    if (videoList.isEmpty()) return;
                    holder.syncFrom(videoList);
                }
            }

        } else if (resource.isError()) {
            BeanListItem videoList = resource.data;
            if (videoList.getItemType() == 2) {
                MediaContentListBean listBean = (MediaContentListBean) videoList;
                Logger2.info(TAG, "VIDEO_PLAY_LIST");
            } else if (videoList.getItemType() == 4) {
                AudioAlbumBean listBean = (AudioAlbumBean) videoList;
                Logger2.info(TAG, "AUDIO_ALBUM");
            } else if (videoList.getItemType() == 3) {
                MediaContentBean contentBean = (MediaContentBean) videoList;
                Logger2.info(TAG, "AUDIO_PLAY_LIST");
            }
            isLoadingMore = false;
            isRefreshingMore = false;
        }
    };


    /**
     * 播放下一个视频
     */
    private void playNext() {
        Logger2.info(TAG, "next");
        MediaDataManager manager = MediaDataManager.getInstance();
        VideoTrackHelper.reportPlayState("end", "");
        VideosBean currentVideo = manager.nextVideo();
        boolean isLast = MediaDataManager.getInstance().isLast();
        Logger2.info(TAG, "loadMoreMediaData isLastVideo = " + isLast);
        if (isLast) {
            loadMoreMedia();
        }
        playVideo(currentVideo);
        LiveEventBus.get(ChangePlaybackEvent.class).post(new ChangePlaybackEvent("com.xiaomi.children.video.service.next"));
    }


    /**
     * 暂停播放的视频
     */
    private boolean pauseVideo() {
        int playerStatus = PlayerManager.getInstance().getPlayerStatus();
        Logger2.info(TAG, "pauseVideo playerStatus " + playerStatus);
        if (playerStatus == 3) {
            PlayerManager.getInstance().pause();
            return true;
        }
        return false;
    }


    /**
     * 开始播放视频
     */
    private void startPlayback(VideosBean videoBean, long seconds) {
        if (!videoBean.isFree() && !VipPageInfo.getInstance().isVip()) {
            LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(6));
            LiveEventBus.get(ChangePlaybackEvent.class).post(new ChangePlaybackEvent("com.xiaomi.children.video.service.release"));
            return;
        }

        createPlayer();

        String url = UrlUtils.fileUrl(videoBean.file_path);
        Logger2.info(TAG, "url = " + url);
        PlayerManager.getInstance().openMedia(url, seconds, !isPlayerPausedState(), 2);
        // The timer pause has been applied to this open through isPlayerPausedState, so the flag
        // is consumed here.
        pausedByAudioTimer = false;

        // Posts the manager's current video, which can differ from the bean that was passed in.
        LiveEventBus.get(VideosBean.class).post(
                getCurrentVideo()
        );
    }


    /**
     * 播放选中的清晰度
     */
    private void playResolution(MediaUrlBean.ResolutionBean resolution, long seconds) {
        if (resolution == null) {
            releasePlayer();
            dispatchAction("com.xiaomi.children.video.service.release");
            LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(6));
            LiveEventBus.get(ChangePlaybackEvent.class).post(new ChangePlaybackEvent("com.xiaomi.children.video.service.release"));
        } else {
            createPlayer();
            PlayerManager.getInstance().openMedia(resolution.getURL(), seconds, !isPlayerPausedState(), 2);

            pausedByAudioTimer = false;

            LiveEventBus.get(VideosBean.class).post(
                    getCurrentVideo()
            );
        }
    }


    /**
     * 播放上一个视频
     */
    private void playPrev() {
        Logger2.info(TAG, "prev");
        MediaDataManager manager = MediaDataManager.getInstance();
        VideoTrackHelper.reportPlayState("end", "");
        VideosBean currentVideo = manager.prevVideo();
        boolean isFirst = MediaDataManager.getInstance().isFirst();
        Logger2.info(TAG, "refreshMoreMediaData isTopVideo = " + isFirst);
        if (isFirst) {
            refreshMoreMedia();
        }
        playVideo(currentVideo);
        LiveEventBus.get(ChangePlaybackEvent.class).post(new ChangePlaybackEvent("com.xiaomi.children.video.service.prev"));
    }


    /**
     * 刷新更多
     */
    private void refreshMoreMedia() {
        if (isRefreshingMore || isSpecialMediaType()) return;

        boolean isPlayList = MediaDataManager.getInstance().hasProgress();
        int refreshMorePage = MediaDataManager.getInstance().getPlayState();
        Logger2.info(TAG, "refreshMoreMediaData isPlayList = " + isPlayList + " refreshMorePage = " + refreshMorePage);
        if (mediaType == 3 && !isPlayList) {
            mediaDataViewModel.setAudioMedia(MediaDataManager.getInstance().getCurrentMedia());
            mediaDataViewModel.loadRadio(mediaId, refreshMorePage).observe(this, moreMediaObserver);
            isRefreshingMore = true;
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        Logger2.info(TAG, "releasePlayer");
        PlayerManager.getInstance().releasePlayer(true);
    }

    /**
     * 播放完成，重新播放
     */
    private void replayVideo() {
        if (isSpecialMediaType()) {
            long seconds = 0;
            VideosBean videoBean = getCurrentVideo();
            startPlayback(videoBean, seconds);
        } else {
            if (!CrashInitializer.isNetworkConnected(this)) {
                return;
            }
            long seconds = 0;
            playResolution(audioResolutionModel.getCurrentResolutionBean(), seconds);
        }
    }


    /**
     * 恢复定时任务
     */
    private void resumeAudioTiming() {
        if (audioTimeModel != null) {
            audioTimeModel.resume();
        }
    }

    /**
     * 播放当前视频
     */
    private void resumeVideo() {
        int playerStatus = PlayerManager.getInstance().getPlayerStatus();
        Logger2.info(TAG, "resumeVideo playerStatus " + playerStatus);
        if (playerStatus == 1 || playerStatus == -1) {
            VideosBean videoBean = getCurrentVideo();
            if (videoBean.state != 0) {
                playVideo(videoBean);
            }
        } else if (playerStatus == 2) {
            PlayerManager.getInstance().start();
        } else if (playerStatus == 4) {
            PlayerManager.getInstance().reset();
        }
    }

    /**
     * @desc：初始化播放模式
     */
    private void updatePlayerMode() {
        PlayerManager manager = PlayerManager.getInstance();
        if (mediaType == 0) {
            manager.setPlayerState(3);
        } else if (mediaType == 3 || mediaType == 1000) {
            manager.setPlayerState(2);
        }
    }

    /**
     * 通知栏视频
     */
    private void showNotification() {
        VideosBean currentVideo = MediaDataManager.getInstance().getCurrentVideo();
        if (currentVideo == null) return;
        MediaBean mediaBean = MediaDataManager.getInstance().getMedia(currentVideo.mediaid, currentVideo.ci);
        if (mediaBean == null) return;
        NotificationBuilder notificationBuilder = new NotificationBuilder(this);
        notificationBuilder.setMediaStyle(null);
        notificationBuilder.setContentTitle(mediaBean.medianame);
        notificationBuilder.setContentText(currentVideo.getVideoTitle(true));
        notificationBuilder.addPreviousAction(PendingIntents.createActionBroadcast("com.xiaomi.children.video.service.prev", this));
        int playerStatus = PlayerManager.getInstance().getPlayerStatus();
        boolean isPlaying = playerStatus == 3;
        Logger2.info(TAG, "showNotification playerStatus = " + playerStatus + " isPlaying = " + isPlaying);
        if (isPlaying) {
            notificationBuilder.addPauseAction(PendingIntents.createActionBroadcast("com.xiaomi.children.video.service.pause", this));
        } else {
            notificationBuilder.addPlayAction(PendingIntents.createActionBroadcast("com.xiaomi.children.video.service.start", this));
        }
        notificationBuilder.addNextAction(PendingIntents.createActionBroadcast("com.xiaomi.children.video.service.next", this));
        notificationBuilder.setContentIntent(PendingIntents.createContentBroadcast(this, currentVideo, MediaDataManager.getInstance().getPlayPosition(), MediaDataManager.getInstance().getVideoIndex(), MediaDataManager.getInstance().getTotalCount()));
        notificationHelper.showNotification(currentVideo.poster_link_1080p, notificationBuilder);
    }

    public VideosBean getCurrentVideo() {
        return MediaDataManager.getInstance().getCurrentVideo();
    }

    public MediaBean getCurrentMedia() {
        VideosBean videosBean = MediaDataManager.getInstance().getCurrentVideo();
        return getMediaBean(videosBean);
    }

    /**
     * Looks the media record up by the video's media id and episode; a null video gives null.
     */
    public MediaBean getMediaBean(VideosBean videoBean) {
        if (videoBean == null) {
            return null;
        }
        return MediaDataManager.getInstance().getMedia(videoBean.mediaid, videoBean.ci);
    }


    /**
     * 开启音频的定时任务
     */
    private void startAudioTiming(int timeType) {
        if (audioTimeModel != null) {
            audioTimeModel.startTimer(timeType);
        }
    }

    /**
     * 释放前台播放
     */
    private void releaseForegroundPlayer() {
        if (PlayerManager.getInstance().isPaused() || PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance();
            PlayerManager.stopPlayerService(this);
        }
    }


    /**
     * 停止音频的定时任务
     */
    private void stopAudioTiming() {
        if (audioTimeModel != null) {
            audioTimeModel.stopTimer();
        }
    }

    /**
     * 暂停音频的定时任务
     */
    private void pauseAudioTiming() {
        if (audioTimeModel != null) {
            audioTimeModel.pause();
        }
    }

    /**
     * 重置音频的定时任务
     */
    private void resetAudioTiming() {
        if (audioTimeModel != null) {
            audioTimeModel.addEpisode();
        }
    }

    /**
     * 增加播放历史
     */
    private void addPlayHistory() {
        Logger2.info(TAG, "addPlayHistory");
        MediaDataManager manager = MediaDataManager.getInstance();
        if (mediaType == 1000) {
            MediaDataManager.getInstance().saveHistory(mediaId);
            return;
        }
        if (manager.hasProgress()) return;
        VideosBean currentVideo = manager.getCurrentVideo();
        if (currentVideo == null) return;
        PlayerManager playerManager = PlayerManager.getInstance();
        String mediaPercent = NumberUtils.formatRatio(currentVideo.index, currentVideo.size, 2);
        String percent = NumberUtils.formatRatio(playerManager.getPosition(), playerManager.getDuration(), 2);
        String episodeNum = currentVideo.ci;
        long position = playerManager.getPosition();
        int source = currentVideo.source;
        int videoCount = MediaDataManager.getInstance().getVideoCount();
        int totalCount = MediaDataManager.getInstance().getTotalCount();
        AddHistoryBean historyBean = new AddHistoryBean();
        historyBean.mediaId = currentVideo.mediaid;
        // When both counts are 0 the playback position ratio is used as the percent, for example
        // position 30000 of duration 60000; otherwise the episode ratio is used, for example index
        // 3 of size 10.
        if (videoCount == 0 && totalCount == 0) {
            historyBean.percent = percent;
        } else {
            historyBean.percent = mediaPercent;
        }
        historyBean.moviePercent = percent;
        historyBean.episodeNum = episodeNum;
        historyBean.seconds = position;
        historyBean.source = source;
        historyBean.mediaType = totalCount;
        historyBean.playId = currentVideo.play_id;
        videoAggregationModel.addHistory(historyBean);
    }


    /**
     * 改变播放的清晰度
     */
    private void changeResolution(MediaUrlBean.ResolutionBean resolutionBean) {
        Logger2.info(TAG, "changeResolution " + resolutionBean.resolutionType);
        PlayerManager.getInstance().setVideoPath(resolutionBean.getURL());
    }

    /**
     * 创建播放器
     */
    private void createPlayer() {
        Logger2.info(TAG, "createPlayer");
        PlayerManager.getInstance().initPlayer();
        LiveEventBus.get(ChangePlaybackEvent.class).post(new ChangePlaybackEvent("com.xiaomi.children.video.service.create"));
    }


    /**
     * Audio counterpart of the video blacklist check, using the audio list with the same mediaId
     * and progress rule.
     */
    private void checkAudioBlacklist() {
        boolean inBlackList = BlackListModel.getInstance().isInAudioBlackList(String.valueOf(mediaId));
        boolean hasProgress = MediaDataManager.getInstance().hasProgress();
        if (inBlackList && !hasProgress) {
            releaseForegroundPlayer();
        }
    }

    /**
     * Fires on any blacklist update; the delivered beans are ignored and the current mediaId is
     * checked again.
     */
    private Observer blackListVideoObserver = (Observer<ViewedVideoBeans>) videoBeans -> {
        Logger2.info(TAG, "BlackListModel video");
        releaseIfBlacklistedVideo();
    };

    private Observer blackListAudioObserver = (Observer<ViewedVideoBeans>) videoBeans -> {
        Logger2.info(TAG, "BlackListModel audio");
        checkAudioBlacklist();
    };

    /**
     * 转发aciton
     */
    private void dispatchAction(String action) {
        handleAction(action, null);
    }


    /**
     * Handles both broadcast actions and internal dispatches. Prev and next also reset the timer's
     * episode count, and release only posts status event 2.
     */
    private void handleAction(String action, Intent intent) {
        if ("com.xiaomi.children.video.service.pause".equals(action)) {
            pauseVideo();
        } else if ("com.xiaomi.children.video.service.start".equals(action)) {
            resumeVideo();
        } else if ("com.xiaomi.children.video.service.play".equals(action)) {
            playVideo(getCurrentVideo());
        } else if ("com.xiaomi.children.video.service.prev".equals(action)) {
            playPrev();
            resetAudioTiming();
        } else if ("com.xiaomi.children.video.service.next".equals(action)) {
            playNext();
            resetAudioTiming();
        } else if ("com.xiaomi.children.video.service.release".equals(action)) {
            PlayerHelper.postPlayerStatusEvent(new ChangePlayerStatusEvent(2));
        } else if ("com.xiaomi.children.video.service.content".equals(action)) {
            // The content action acts only for intent_from 3 with an intent: it opens the player
            // activity when HomeActivity is alive, and otherwise opens HomeActivity with
            // intent_from 3 and the same extras.
            if (intentFrom == 3 && intent != null) {
                if (isHomeActivityAlive()) {
                    Logger2.info(TAG, "MainActivity is alive");
                    Intent playerIntent = new Intent(this, VideoPlayerActivity.class);
                    playerIntent.putExtras(intent);
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK
                    // on Android.
                    playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(playerIntent);
                } else {
                    Logger2.info(TAG, "MainActivity is not alive");
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    homeIntent.putExtras(intent);
                    homeIntent.putExtra("intent_from", 3);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                }
            }
        } else if ("com.xiaomi.children.video.show_notification".equals(action)) {
            showNotification();
        }
    }

    /**
     * The first HomeActivity still referenced decides the result; references already cleared by
     * the garbage collector are skipped, and an empty or null list gives false.
     */
    private boolean isHomeActivityAlive() {
        boolean isLive = false;
        List<WeakReference<Activity>> activitySet = ActivityMonitor.getInstance().getActivities();
        if (activitySet != null && activitySet.size() != 0) {
            for (WeakReference<Activity> activityWeakReference : activitySet) {
                if (activityWeakReference != null && activityWeakReference.get() != null && activityWeakReference.get() instanceof HomeActivity) {
                    isLive = ActivityChecker.isAlive(activityWeakReference.get());
                    break;
                }
            }
        }
        return isLive;
    }

    /**
     * 注册监听广播
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.children.video.service.next");
        filter.addAction("com.xiaomi.children.video.service.prev");
        filter.addAction("com.xiaomi.children.video.service.pause");
        filter.addAction("com.xiaomi.children.video.service.play");
        filter.addAction("com.xiaomi.children.video.service.start");
        filter.addAction("com.xiaomi.children.video.service.content");
        registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

}
