package com.xiaomi.children.video;

import android.graphics.Rect;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.CommPlayerView;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerConfig;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.callbacks.ControlClickListener;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.callbacks.TrialListener;
import com.mi.playerlib.core.PlayerErrors;
import com.mi.playerlib.core.StatusChangeListener;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.businesslib.beans.PlayHistory;
import com.xiaomi.businesslib.beans.PlayLimitInfo;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.dialog.NetworkAlertDialog;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.utils.LinearLayoutManagerWrapper;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ConstantsHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.HorizontalMultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.guardian.eyecare.PostureDetector;
import com.xiaomi.children.mine.bean.AddHistoryBean;
import com.xiaomi.children.mine.event.ActivityLoadEvent;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangVideoSizeEvent;
import com.xiaomi.children.video.event.ChangeVideoSpeedEvent;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.fragment.MediaDetailHost;
import com.xiaomi.children.video.util.PhoneNetTipUtil;
import com.xiaomi.children.video.model.PlayTimeStatistics;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.model.VideoResolutionModel;
import com.xiaomi.children.video.model.VideoUploadModel;
import com.xiaomi.children.video.viewholder.MediaInfoViewHolder;
import com.xiaomi.children.video.viewholder.VideoPlayerHolder;
import com.xiaomi.children.video.viewholder.VideoStateViewHolder;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.NumberUtils;

import java.util.List;

/**
 * Works as an ItemActionListener, so the host's onPrimaryAction, onRefresh2 and onSecondaryAction
 * calls rebuild or re-register its parts; the constructor runs all three once.
 */
public class VideoPlayerController implements ItemActionListener {


    private final String TAG = "VideoPlayerController";

    /**
     * The host passed to the constructor, cast to MediaDetailHost; it supplies the Context and the
     * Fragment that scopes the view models and LiveEventBus observers.
     */
    MediaDetailHost fragment;

    /**
     * Created in onPrimaryAction and null before it, which is why setLoadMoreListener checks it.
     */
    MultiItemQuickAdapter adapter;


    /**
     * Zero means no column was set; hasColumnId tests this, and setColumnId also forwards the
     * value to aggregationModel.
     */
    long columnId;

    /**
     * Paired with episodeId in loadEpisodes, and with a history episode in aggregationObserver, to
     * look up a video through MediaDataManager; it is also the media id written into saved
     * history.
     */
    long mediaId;

    String episodeId;

    CommPlayerView playerView;


    /**
     * Lets releaseCachePlayer call PlayerManager.prepare only before the first media this
     * controller opens.
     */
    boolean mFirstPlayed = true;

    /**
     * Started and stopped by the player callbacks and set to null in release, so those callbacks
     * check for null first.
     */
    PostureDetector eyeCareHelper;

    /**
     * May be null; every use is guarded, and its visibility follows the player status and the view
     * holder position.
     */
    TextView stateView;

    VideoResolutionModel resolutionModel;
    VideoAggregationModel aggregationModel;

    VideoUploadModel uploadModel;

    RecyclerView recyclerView;
    private PlayTimeStatistics playbackModel;

    /**
     * Set to true by saveWatchHistory after a history bean is sent, and cleared by onRefresh2.
     */
    boolean historyRecorded = false;

    /**
     * Set from outside through setViewHolder; statusListener and loadEpisodes call getPosition on
     * it without a null check, so it must be set before they run.
     */
    VideoPlayerHolder viewHolder;

    /**
     * Added to playerView in onSecondaryAction and removed in release. Most callbacks post a
     * ChangeVideoStateEvent only while the network is up, so an offline state shown elsewhere is
     * not overwritten.
     */
    private PlayerEventListener playerListener = new PlayerEventListener() {

        @Override
        public void onPlayerReady(PlayerErrors errors, int playerStatus) {
            Logger2.debug(TAG, "onPlayerError");
            // Only a PlaybackError is reported, as a "fail" event carrying its description; other
            // error types are only logged.
            if (errors instanceof PlayerErrors.PlaybackError) {
                PlayerErrors.PlaybackError error = (PlayerErrors.PlaybackError) errors;
                reportPlayEvent(getCurrentMedia(), "fail", error.describe(), true);
            }
        }

        @Override
        public void onRepeatModeChanged(int playbackState) {
            Logger2.debug(TAG, "onPlayerPrepare");
            if (CrashInitializer.isNetworkAvailable(fragment.getContext())) {
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_PREPARE));
            }

            // Posted after the prepare state, so when VideoUploadModel.isTimeOut is true,
            // subscribers see the rest state last.
            if (uploadModel != null && VideoUploadModel.isTimeOut()) {
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_REST));
            }
        }

        @Override
        public void onSpeedChanged(int playbackState) {
            Logger2.debug(TAG, "onPlayerPause");
            // The hidden state is skipped while isUploadActive is true, so a rest overlay posted
            // earlier stays up.
            if (CrashInitializer.isNetworkAvailable(fragment.getContext()) && (!isUploadActive())) {
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_HIDDEN));
            }
        }

        @Override
        public void onProgressUpdate(int playbackState, long currentPosition, long duration) {
            Logger2.debug(TAG, "onPlayerRelease");

            if (eyeCareHelper != null) {
                eyeCareHelper.stop();
            }
        }

        @Override
        public void onPlayerError(int playerStatus) {
            Logger2.debug(TAG, "onPlayerStop");
            // Uses the no-argument network check; only when offline does it collapse the video
            // size and post the network error state.
            if (!CrashInitializer.isNetworkAvailable()) {
                LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_NET_ERROR));
            }
        }

        @Override
        public void onSeekComplete(long from, long to, int playbackState) {
            Logger2.debug(TAG, "onPlayerBuffering");
            if (CrashInitializer.isNetworkAvailable(fragment.getContext())) {
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_LOADING));
            }
        }

        @Override
        public void onVideoSizeChanged(int playbackState) {
            Logger2.debug(TAG, "onPlayerStart");
            if (CrashInitializer.isNetworkAvailable(fragment.getContext())) {
                LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_HIDDEN));
            }

            // Paired with the stop in onProgressUpdate, so posture checks run only between these
            // two callbacks.
            if (eyeCareHelper != null) {
                eyeCareHelper.start();
            }
        }

        @Override
        public void onBufferingChanged(int playbackState) {
            Logger2.debug(TAG, "onPlayerEnd");
            // The repeat mode read back from playerView picks the action: PlayerConfig.flag
            // advances to the next episode, first posting size false and state 8 when
            // MediaDataManager.isLast is true; PlayerConfig.modeOne replays from 0; any other mode
            // does nothing.
            if (getRepeatMode() == PlayerConfig.flag) {
                if (isAutoPlaying()) {
                    LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(8));
                }
                playNext();
            } else if (getRepeatMode() == PlayerConfig.modeOne) {
                replay();
            }
        }
    };


    /**
     * Maps a status change to upload, history and play-time actions. Statuses 2, 4 and 6 stop
     * uploading and timing after saving history, and 2 also reports a pause. Status 3 saves
     * history, then starts uploading and timing. Status 7 reports begin.
     */
    private StatusChangeListener statusListener = (previousStatus, status) -> {
        Logger2.debug(TAG, "previousStatus = " + previousStatus + " status = " + status);

        if (status == 2) {
            uploadModel.stopUpload();
            saveWatchHistory();
            playbackModel.stop();
            reportPlayEvent(getCurrentMedia(), "pause", "", true);
        } else if (status == 6) {
            uploadModel.stopUpload();
            saveWatchHistory();
            playbackModel.stop();
        } else if (status == 4) {
            uploadModel.stopUpload();
            saveWatchHistory();
            playbackModel.stop();
        } else if (status == 3) {
            uploadModel.startUpload();
            saveWatchHistory();
            playbackModel.start();
        } else if (status == 7) {
            reportPlayEvent(getCurrentMedia(), "begin", "", true);
        }


        // Checked after the branch above, so a change from 7 to 3 both starts the upload and
        // timing and reports success; PlayTimeStatistics is switched on here.
        if (previousStatus == 7 && status == 3) {
            PlayTimeStatistics.setEnabled(true);
            reportPlayEvent(getCurrentMedia(), "success", "", true);
        }

        // At view holder positions 0 and 1 the state view is always hidden. At any other position
        // it shows for statuses 3, 8 and 2, the same set setStatusVisible uses.
        if (stateView != null) {
            if (viewHolder.getPosition() == 0 || viewHolder.getPosition() == 1) {
                stateView.setVisibility(View.GONE);
            } else {
                if (status == 3 || status == 8 || status == 2) {
                    stateView.setVisibility(View.VISIBLE);
                } else {
                    stateView.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Receives the results of VideoAggregationModel.loadMediaStatus. On success the play URLs go
     * into resolutionModel before playback, so getResolution below can choose from them.
     */
    Observer<Resource<MediaAggregationBean>> aggregationObserver = resource -> {
        if (resource.isSuccess()) {
            MediaAggregationBean data = resource.data;
            PlayHistory history = data.inPlayHistory;
            MediaUrlBean playUrls = data.getPlayUrls();
            resolutionModel.setMediaUrlBean(playUrls);
            long position = 0;
            // The play-list flag is set by loadEpisodes and cleared below, so the history jump
            // happens only on the first load after a refresh. Example: history episode "x" at 120
            // seconds with no stored progress selects episode "x" and starts at 120; later loads
            // start at 0.
            if (aggregationModel.isFromPlayList()) {
                boolean hasProgress = MediaDataManager.getInstance().hasProgress();
                if (history != null && !hasProgress) {
                    String episodeId = history.ci;
                    // The local episodeId shadows the field, so the field still holds the value
                    // from setEpisodeId.
                    refreshVideoUi(MediaDataManager.getInstance().loadVideo(mediaId, episodeId));
                    position = history.seconds;
                }
                uploadModel.addViewTime(data.viewTime);
                aggregationModel.setFromPlayList(false);
            }
            playResolution(resolutionModel.getResolution(), position, true);
        } else if (resource.isError()) {
            // On error, playback stops; a toast with the error code is shown only when the
            // resource carries an exception.
            playerView.stop();
            HttpException exception = resource.getException();
            if (exception != null) {
                ToastUtils.showToast(fragment.getContext().getString(R.string.audio_play_url_error,
                        exception.getErrCode()));
            }
        }
    };


    /**
     * Null beans from the bus are ignored; a non-null bean only swaps the player's video path.
     */
    private Observer<MediaUrlBean.ResolutionBean> resolutionObserver = bean -> {
        if (bean != null) {
            changeResolution(bean);
        }
    };


    private Observer<ChangeVideoSpeedEvent> speedObserver = event -> {
        playerView.setSpeed(event.speed);
    };

    /**
     * Only a sign-in status of 0 reloads the current video's play URLs and the VIP status.
     */
    private Observer<AccountEvent.SignIn> signInObserver = signIn -> {
        if (signIn.getStatus() == 0) {
            loadVideoByUrl(getCurrentVideo());
            loadVipStatus();
        }
    };

    private Observer<PlayLimitInfo> playLimitObserver = info -> {
        // 刷新播放限制状态
        uploadModel.loadPlayLimit();
    };

    /**
     * Reads static state in VideoUploadModel, the same check the prepare callback uses to post the
     * rest state.
     */
    private boolean isUploadActive() {
        return VideoUploadModel.isTimeOut();
    }

    /**
     * The host must be a MediaDetailHost or the cast throws ClassCastException. The three calls at
     * the end keep this order because onSecondaryAction observes aggregationModel and uses the
     * adapter that onPrimaryAction creates.
     */
    public VideoPlayerController(PlayerHost host,
                                 CommPlayerView playerView,
                                 RecyclerView recyclerView,
                                 TextView stateView) {
        Logger2.debug(TAG, "VideoPlayerController init");
        this.recyclerView = recyclerView;
        this.fragment = (MediaDetailHost) host;
        this.playerView = playerView;
        this.stateView = stateView;
        playbackModel = new PlayTimeStatistics();


        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    }

    /**
     * True only when no upload timeout is active and the player status is not 1. The "end" reports
     * in playPrevious, playNext, item taps and release depend on it.
     */
    private boolean isEndingPlayback() {
        return !isUploadActive() && !isPlayerPreparing();
    }

    private void loadVideoByUrl(VideosBean currentVideo) {
        Logger2.debug(TAG, "loadVideoByUrl");
        // getMediaBean returns null for a null video, and that null is passed on unchanged.
        aggregationModel.loadMediaStatus(getMediaBean(currentVideo), currentVideo);
    }

    /**
     * A null resolution stops the player and posts state 6 with the video size collapsed.
     * Otherwise the URL opens at the given position. If the upload timeout is active, playback is
     * paused at once and lock events are posted. The current video and an ActivityLoadEvent are
     * broadcast in either of those cases.
     */
    private void playResolution(MediaUrlBean.ResolutionBean bean, long position, boolean playWhenReady) {
        if (bean == null) {
            playerView.stop();
            LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
            LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(6));
        } else {
            // Runs before openMedia so the one-time PlayerManager.prepare comes before the first
            // open.
            releaseCachePlayer();
            playerView.openMedia(bean.getURL(), position, playWhenReady, 2);
            if (isUploadActive()) {
                playerView.pause();
                uploadModel.postLockEvents();
            }
            LiveEventBus.get(VideosBean.class).post(getCurrentVideo());
            LiveEventBus.get(ActivityLoadEvent.class).post(new ActivityLoadEvent(true));
        }
    }


    private void loadVipStatus() {
        Logger2.debug(TAG, "loadVipStatus");
        VipViewModel vipViewModel = ViewModelProviders.of(fragment.getFragment()).get(VipViewModel.class);
        // Observed with the fragment as lifecycle owner; only successful results change the VIP
        // type, and failures leave it as it was.
        vipViewModel.getVipStatus().observe(fragment.getFragment(), vipStatusResource -> {
            if (vipStatusResource.isSuccess()) {
                updateVipType(vipStatusResource.data);
            }
        });
    }

    private void releaseCachePlayer() {
        Logger2.debug(TAG, "releaseCachePlayer mFirstPlayed = " + mFirstPlayed);
        if (mFirstPlayed) {
            PlayerManager.getInstance().prepare();
            mFirstPlayed = false;
        }
    }

    /**
     * Only the video path changes; no start position is passed, unlike playResolution.
     */
    private void changeResolution(MediaUrlBean.ResolutionBean bean) {
        Logger2.debug(TAG, "changeResolution " + bean.resolutionType);
        playerView.setVideoPath(bean.getURL());
    }

    private void playVideo(VideosBean bean) {
        /* 没有网络的情况下不拉取播放地址 */
        if (!CrashInitializer.isNetworkAvailable(fragment.getContext())) {
            return;
        }

        refreshVideoUi(bean);
        /*
         * 当前剧集没有播放权限
         */
        if (!hasCopyright(bean)) {
            playerView.stop();
            LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
            ChangeVideoStateEvent event = new ChangeVideoStateEvent(VideoStateViewHolder.STATE_NET_ERROR);
            event.mArguments = fragment.getContext().getString(R.string.video_play_no_has_copy_right);
            LiveEventBus.get(ChangeVideoStateEvent.class).post(event);
            return;
        }
        /*
         * 当前网络为不在wifi的情况下提示
         */
        if (PhoneNetTipUtil.shouldShowNetTip()) {
            pauseIfPlaying();
            LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_NO_WIFI));
            LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
            return;
        }
        /*
         * 加载播放地址
         */
        loadVideoByUrl(bean);
    }

    /**
     * Marks exactly the items whose ci equals the bean's (TextUtils.equals, so two nulls match),
     * then scrolls to bean.index. Example: index 5 in a 3-item list still updates the flags but
     * neither scrolls nor redraws.
     */
    private void updateSelection(VideosBean bean) {
        if (bean == null) {
            return;
        }
        List<VideosBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            VideosBean item = data.get(i);
            if (TextUtils.equals(item.ci, bean.ci)) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
        }
        // The cast holds because onPrimaryAction installs a LinearLayoutManagerWrapper.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = bean.index;
        if (position >= 0 && position < data.size()) {
            layoutManager.scrollToPositionWithOffset(bean.index, 0);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateNavigationButtons() {
        VideosBean currentVideo = MediaDataManager.getInstance().getCurrentVideo();
        List<VideosBean> videoList = MediaDataManager.getInstance().getVideoList();
        if (currentVideo == null || videoList == null || videoList.size() == 0) {
            return;
        }
        if (CollectionUtils.isEmpty(videoList)) {
            playerView.findViewById(R.id.iv_prev).setVisibility(View.INVISIBLE);
            playerView.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
            return;
        }

        // Holds the last index, not the count. With 4 episodes size is 3, so item 0 decides
        // whether previous is enabled and item 3 decides next; a single episode hides both
        // buttons.
        int size = videoList.size() - 1;
        if (size == 0) {
            playerView.findViewById(R.id.iv_prev).setVisibility(View.INVISIBLE);
            playerView.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
        } else {
            playerView.findViewById(R.id.iv_prev).setVisibility(View.VISIBLE);
            playerView.findViewById(R.id.iv_next).setVisibility(View.VISIBLE);
            VideosBean firstVideo = videoList.get(0);
            VideosBean lastVideo = videoList.get(size);
            Logger2.debug(TAG, " videosBean = " + currentVideo.ci + " firstVideo = " + firstVideo.ci + " lastVideo = " + lastVideo.ci);
            // Compares by reference, so the current video must be the same object as the list
            // element for the edge buttons to be disabled.
            playerView.setPreviousEnable(currentVideo == firstVideo ? false : true);
            playerView.setNextEnable(currentVideo == lastVideo ? false : true);
        }
    }

    private void updateTitle(VideosBean bean) {
        if (bean == null) {
            return;
        }
        playerView.setVideoTitle(bean.getVideoTitle(true));
    }

    private void refreshVideoUi(VideosBean bean) {
        if (bean == null) {
            return;
        }

        updateSelection(bean);
        updateTitle(bean);
        updateNavigationButtons();
    }

    /**
     * The play-list flag is set before playVideo so aggregationObserver applies the saved history.
     * If no video is found the method returns with the flag still set.
     */
    private void loadEpisodes() {
        aggregationModel.setFromPlayList(true);
        VideosBean video = MediaDataManager.getInstance().loadVideo(mediaId, episodeId);
        if (video == null) {
            Logger2.debug(TAG, "没有找对应的影片剧集");
            return;
        }
        playVideo(video);
        // A single episode keeps the list's layout space (INVISIBLE) and takes it out of the
        // lockable views; otherwise the list shows only when the view holder is at position 2.
        if (hasSingleEpisode()) {
            viewHolder.removeLockableView(recyclerView);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.addLockableView(recyclerView);
            recyclerView.setVisibility(viewHolder.getPosition() == 2
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * A null status changes nothing. When logged in, hasChildVip wins over hasMituVip, giving 2,
     * then 3, then 0; when logged out the type is always 0.
     */
    private void updateVipType(VipStatus vipStatus) {
        if (vipStatus == null) {
            return;
        }
        if (Account.INSTANCE.isLogin()) {
            if (vipStatus.hasChildVip) {
                playerView.setVipType(2);
            } else if (vipStatus.hasMituVip) {
                playerView.setVipType(3);
            } else {
                playerView.setVipType(0);
            }
        } else {
            playerView.setVipType(0);
        }
    }

    /**
     * A null or empty list counts as a single episode, so the episode list is hidden.
     */
    public boolean hasSingleEpisode() {
        List<VideosBean> videoList = MediaDataManager.getInstance().getVideoList();
        if (CollectionUtils.isEmpty(videoList)) {
            return true;
        }
        return videoList.size() == 1;
    }

    public void onPause() {

    }

    public void onStop() {

    }

    /**
     * Pauses only when the player status is 3, so calling it in any other status does nothing.
     */
    public void pauseIfPlaying() {
        if (playerView.getPlayerStatus() == 3) {
            playerView.pause();
        }
    }

    private boolean isAutoPlaying() {
        return MediaDataManager.getInstance().isLast();
    }

    /**
     * The "end" report runs before prevVideo, so it describes the episode being left. The returned
     * bean is whatever MediaDataManager gives back.
     */
    public VideosBean playPrevious() {
        if (isEndingPlayback()) {
            reportPlayEvent(getCurrentMedia(), "end", "", true);
        }
        VideosBean videosBean = MediaDataManager.getInstance().prevVideo();
        playVideo(videosBean);
        return videosBean;
    }

    public boolean isPlayerPreparing() {
        return playerView.getPlayerStatus() == 1;
    }

    public boolean hasCopyright(VideosBean videosBean) {
        return MediaDataManager.getInstance().isVideoValid(videosBean);
    }

    /**
     * Same order as playPrevious: the outgoing episode is reported before nextVideo moves the
     * current video.
     */
    public VideosBean playNext() {
        if (isEndingPlayback()) {
            reportPlayEvent(getCurrentMedia(), "end", "", true);
        }
        VideosBean videosBean = MediaDataManager.getInstance().nextVideo();
        playVideo(videosBean);
        return videosBean;
    }

    /**
     * Does nothing offline; otherwise reopens the current resolution from position 0 and starts
     * playback.
     */
    public void replay() {
        if (!CrashInitializer.isNetworkAvailable(fragment.getContext())) {
            return;
        }
        playResolution(resolutionModel.getResolution(), 0, true);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Statuses 1 and -1 go back through playVideo with all its checks, status 2 resumes directly,
     * status 4 resets, and any other status is left alone.
     */
    public void resumeVideo() {
        int playerStatus = playerView.getPlayerStatus();
        Logger2.debug(TAG, "resumeVideo playerStatus " + playerStatus);
        switch (playerStatus) {
            case 1:
            case -1:
                playVideo(getCurrentVideo());
                break;
            case 2:
                playerView.start();
                break;
            case 4:
                playerView.reset();
                break;
        }
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }


    /**
     * With true, the adapter gets MediaDataManager's list and loadEpisodes starts playback; with
     * false, only the list is redrawn.
     */
    public void refreshData(boolean isRefresh) {
        Logger2.debug(TAG, "isRefresh = " + isRefresh);

        if (isRefresh) {
            List<VideosBean> list = MediaDataManager.getInstance().getVideoList();
            adapter.setNewData(list);
            loadEpisodes();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void reportEnd() {
        reportPlayEvent(getCurrentMedia(), "end", "", true);
    }

    /**
     * Visibility is set at once from visible. The posted runnable then runs on the main looper and has
     * the final say, showing the view only for player statuses 3, 8 and 2.
     */
    public void setStatusVisible(boolean visible) {
        if (stateView != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        int state = PlayerManager.getInstance().getPlayerStatus();
                        if (state == 3 || state == 8 || state == 2) {
                            stateView.setVisibility(View.VISIBLE);
                        } else {
                            stateView.setVisibility(View.GONE);
                        }
                    } else {
                        stateView.setVisibility(View.GONE);
                    }
                }
            });
            // Handler.post never runs the runnable inline, so this line takes effect first even on
            // the main thread.
            stateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public VideosBean getCurrentVideo() {
        return MediaDataManager.getInstance().getCurrentVideo();
    }

    /**
     * Load-more is enabled only when a non-zero column id is set and the adapter exists; otherwise
     * the listener is dropped.
     */
    public void setLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener listener) {
        if (!hasColumnId() || adapter == null) {
            return;
        }

        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(listener, recyclerView);
    }

    /**
     * Needs aggregationModel, so it must be called after the constructor has run.
     */
    public void setColumnId(long columnId) {
        this.columnId = columnId;
        aggregationModel.setPlayListId(columnId);
    }

    public MediaBean getCurrentMedia() {
        return getMediaBean(getCurrentVideo());
    }

    public void setHistoryRecorded(boolean recorded) {
        historyRecorded = recorded;
    }

    public MediaBean getMediaBean(VideosBean videosBean) {
        if (videosBean == null) {
            return null;
        }
        return MediaDataManager.getInstance().getMedia(videosBean.mediaid, videosBean.ci);
    }

    public boolean hasColumnId() {
        return columnId != 0;
    }

    public boolean isHistoryRecorded() {
        return historyRecorded;
    }

    public boolean shouldShowPlaybackDialog() {
        return PhoneNetTipUtil.shouldShowNetTip();
    }

    public void setRepeatMode(int repeatMode) {
        this.playerView.setRepeatMode(repeatMode);
    }

    /**
     * Gives the player's position and duration to NumberUtils.formatRatio with 2 as the last
     * argument, the same call saveWatchHistory uses for the movie percent.
     */
    public String getProgressText() {
        long progress = playerView.getPosition();
        long total = playerView.getDuration();
        return NumberUtils.formatRatio(progress, total, 2);
    }

    public int getRepeatMode() {
        return this.playerView.getRepeatMode();
    }

    public void setViewHolder(VideoPlayerHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public VideoPlayerHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Skips saving when MediaDataManager reports progress, when there is no current video, or when
     * the player returns -1 for position or duration. With videoCount 0, percent is the ratio of
     * position to duration (for example 30 of 60); otherwise it is the episode index over the
     * episode size (for example 2 of 10). moviePercent is always the position ratio.
     */
    private void saveWatchHistory() {
        if (MediaDataManager.getInstance().hasProgress()) {
            return;
        }
        VideosBean videosBean = getCurrentVideo();
        if (videosBean == null) {
            return;
        }
        long position = playerView.getPosition();
        long duration = playerView.getDuration();
        if (position == -1 || duration == -1) {
            return;
        }
        String percent = NumberUtils.formatRatio(videosBean.index, videosBean.size, 2);
        String moviePercent = NumberUtils.formatRatio(position, duration, 2);
        String episodeNum = videosBean.ci;
        int source = videosBean.source;

        AddHistoryBean historyBean = new AddHistoryBean();
        historyBean.mediaId = mediaId;
        int videoCount = MediaDataManager.getInstance().getVideoCount();
        if (videoCount == 0) {
            historyBean.percent = moviePercent;
        } else {
            historyBean.percent = percent;
        }
        historyBean.moviePercent = moviePercent;
        historyBean.episodeNum = episodeNum;
        historyBean.seconds = position;
        historyBean.source = source;
        historyBean.mediaType = 0;
        aggregationModel.addHistory(historyBean);
        setHistoryRecorded(true);
    }

    /**
     * Sends the event through VideoTrackHelper together with this controller; isVideo is not
     * passed on.
     */
    public void reportPlayEvent(MediaBean media, String event, String desc, boolean isVideo) {
        VideoTrackHelper.reportPlayStatus(this, media, event, desc);
    }

    public VideoResolutionModel getResolutionModel() {
        return resolutionModel;
    }

    /**
     * ViewModelProviders.of on the fragment returns the fragment-scoped instance, so these models
     * are shared with other code that uses the same fragment. A posture alert pauses playback and
     * recovery resumes it through resumeVideo.
     */
    @Override
    public void onPrimaryAction() {
        uploadModel = ViewModelProviders.of(fragment.getFragment()).get(VideoUploadModel.class);
        resolutionModel = ViewModelProviders.of(fragment.getFragment()).get(VideoResolutionModel.class);
        aggregationModel = ViewModelProviders.of(fragment.getFragment()).get(VideoAggregationModel.class);
        aggregationModel.bindHost(fragment);

        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(fragment.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HorizontalMultiItemQuickAdapter();
        adapter.registerViewType(ConstantsHolder.DEFAULT_VALUE, MediaInfoViewHolder::new, R.layout.item_ratio_layout);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds an 11dp bottom gap under every list item.
                outRect.bottom = ScreenUtils.dpToPx(11.0F);
            }
        });

        eyeCareHelper = new PostureDetector(fragment.getContext(), new PostureDetector.PostureCallback() {
            @Override
            public void onPostureRecovered() {
                resumeVideo();
            }

            @Override
            public void onPostureAlert() {
                pauseIfPlaying();
            }
        });

        // Starts from the cached VIP status; loadVipStatus can update it later after sign-in.
        updateVipType(VipPageInfo.getInstance().getVipStatus());

    }

    @Override
    public void onSecondaryAction() {
        // A tap is ignored if it hits the current video, compared by reference. The outgoing
        // episode is reported as ended before MediaDataManager switches the current video, and
        // only then is the new episode played.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CrashInitializer.isNetworkAvailable(fragment.getContext())) {
                    NetworkAlertDialog.create().showNoNetworkDialog(fragment.getContext());
                    return;
                }
                VideosBean videosBean = (VideosBean) adapter.getItem(position);

                if (videosBean == getCurrentVideo()) {
                    return;
                }
                if (isEndingPlayback()) {
                    reportPlayEvent(getCurrentMedia(), "end", "", true);
                }
                MediaDataManager.getInstance().setCurrentVideo(videosBean);
                playVideo(videosBean);
                VideoTrackHelper.reportMediaAction("115.13.5.1.3013", "选集", videosBean.ci);
            }
        });
        playerView.addEventListener(playerListener);
        // onPlayClick moves to the previous episode and onBackClick to the next, each after
        // showing the no-network dialog when offline; the pause and fullscreen callbacks only
        // report actions.
        playerView.setOnPlayerControlListener(new ControlClickListener() {
            @Override
            public void onPlayClick() {
                if (!CrashInitializer.isNetworkAvailable()) {
                    NetworkAlertDialog.create().showNoNetworkDialog(fragment.getContext());
                    return;
                }
                playPrevious();
                VideoTrackHelper.reportMediaAction("115.13.3.1.3011", "上一集", "");
            }

            @Override
            public void onPauseClick() {
                VideoTrackHelper.reportMediaAction("115.13.3.1.3010", "暂停", "");
            }

            @Override
            public void onFullscreenClick() {
                VideoTrackHelper.reportMediaAction("115.13.3.1.3010", "播放", "");
            }

            @Override
            public void onClick(View v) {

            }

            @Override
            public void onBackClick() {
                if (!CrashInitializer.isNetworkAvailable()) {
                    NetworkAlertDialog.create().showNoNetworkDialog(fragment.getContext());
                    return;
                }
                playNext();
                VideoTrackHelper.reportMediaAction("115.13.3.1.3011", "下一集", "");
            }
        });
        playerView.setOnPlayerTrialListener(new TrialListener() {
            @Override
            public void onTrialStart(long pay) {
                ToastUtils.showToast("试看结束");
            }

            @Override
            public void onTrialEnd(long pay) {
                ToastUtils.showToast("试看开始");
            }
        });
        playerView.removeStatusListener(statusListener);
        // Each observer uses the fragment as lifecycle owner, so delivery follows the fragment's
        // lifecycle.
        LiveEventBus.get(MediaUrlBean.ResolutionBean.class).observe(fragment.getFragment(), resolutionObserver);
        LiveEventBus.get(ChangeVideoSpeedEvent.class).observe(fragment.getFragment(), speedObserver);
        LiveEventBus.get(AccountEvent.SignIn.class).observe(fragment.getFragment(), signInObserver);
        LiveEventBus.get(PlayLimitInfo.class).observe(fragment.getFragment(), playLimitObserver);
        // Delivers the results of loadVideoByUrl's request to aggregationObserver.
        aggregationModel.getStatusLiveData().observe(fragment.getFragment(), aggregationObserver);
    }

    @Override
    public void onRefresh2() {
        historyRecorded = false;
    }

    /**
     * Detaches both listeners first. History is saved and the upload stopped only when there is a
     * current media, the player is not preparing and no upload timeout is active. The posture
     * detector is then set to null, and play-time statistics are reset and turned off.
     */
    public void release() {
        Logger2.debug(TAG, "onDestroy");
        PlayerManager.getInstance().removeStatusListener(statusListener);
        playerView.removeEventListener(playerListener);
        if (getCurrentMedia() != null && !isPlayerPreparing() && isEndingPlayback()) {
            saveWatchHistory();
            uploadModel.stopUpload();
        }

        if (eyeCareHelper != null) {
            eyeCareHelper.stop();
            eyeCareHelper = null;
        }

        if (playbackModel != null) {
            playbackModel.stop();
            PlayTimeStatistics.resetPlayTime();
            PlayTimeStatistics.setEnabled(false);
        }
    }

    /**
     * Null status or state is ignored, and so is any state other than connected or connecting.
     * Type 0 pauses playback and shows the no-wifi state when the mobile-data tip applies; type 1
     * resumes through resumeVideo.
     */
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState status, NetworkStatusMonitor.NetworkState last,
                                 NetworkStatusMonitor.NetworkState next) {
        if (status == null) {
            return;
        }
        if (status.state == null) {
            return;
        }
        if (NetworkInfo.State.CONNECTED == status.state || NetworkInfo.State.CONNECTING == status.state) {
            if (status.type == 0) {
                if (PhoneNetTipUtil.shouldShowNetTip()) {
                    pauseIfPlaying();
                    LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
                    LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_NO_WIFI));
                }
            } else if (status.type == 1) {
                resumeVideo();
            }
        }
    }

}
