/*
 * Drives an audio playlist screen: it fills a vertical list with the episodes of one media item,
 * keeps the title, logo and prev/next buttons in step with the current episode, and turns user
 * actions into broadcast actions that PlayerManager sends to the playback service. Most decisions
 * first call isCurrentMedia, which asks MediaDataManager whether mediaId, sourceId and the data
 * source's item type match what the player holds. When they match, episodes come from
 * MediaDataManager; otherwise they come from the dataSource given by the host. The constructor
 * creates the adapter before wiring listeners, and setDataSource must run before any call that
 * reaches isCurrentMedia. Playback events, video-state events and play-status results come back
 * through LiveEventBus and the aggregation model's LiveData, and lead to refreshPlayerUi or
 * handleVideoState.
 */
package com.xiaomi.children.video;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.EXOAudioView;
import com.mi.playerlib.envent.ChangePlaybackEvent;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.core.PlayerErrors;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.PlayHistory;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.ui.ZoneChangeListener;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.dialog.NetworkAlertDialog;
import com.xiaomi.businesslib.utils.LinearLayoutManagerWrapper;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.refresh.adapter.multi.HorizontalMultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ConstantsHolder;
import com.xiaomi.businesslib.view.viewholder.MathLockView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.parentcheck.ParentVerifyPopup;
import com.xiaomi.children.mine.bean.AddHistoryBean;
import com.xiaomi.children.track.InventoryTracker;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.dialog.NotWifiTipDialog;
import com.xiaomi.children.video.dialog.VipTipDialog;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.fragment.VideoPlayerHost;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.children.video.util.PhoneNetTipUtil;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.viewholder.AudioInfoViewHolder;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.NumberUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.List;

/**
 * 聚合播放的控制器
 */
public class AudioPlayerController2 implements ItemActionListener {

    private static final String TAG = "AudioPlayerController";
    int pageSource;

    /**
     * Identify the media shown here. mediaId, playType, sourceId, episodeCi and sourceType are
     * passed unchanged to startPlayerService. A nonzero sourceId marks the media as VIP (see
     * isVipMedia).
     */
    long mediaId;
    String episodeCi;
    long sourceId;
    int playType;
    int sourceType;

    /**
     * Created once in onPrimaryAction; onSecondaryAction and every list refresh dereference it.
     */
    HorizontalMultiItemQuickAdapter adapter;
    /**
     * Only stored by setVideos and returned by getVideos; the list adapter is fed from
     * getVideoList instead.
     */
    private List<VideosBean> videos;
    /**
     * Episode source used whenever the player has not loaded this media; isCurrentMedia reads its
     * item type without a null check.
     */
    private MediaDataHolder dataSource;
    /**
     * Dialog shown on player errors; onNetworkChanged dismisses it once the network is connected
     * or connecting.
     */
    private Dialog loadingDialog;
    private VideoAggregationModel aggregationModel;
    private OnItemClickListener itemClickListener;
    private Dialog networkDialog;
    private NotWifiTipDialog notWifiDialog;
    private VipTipDialog vipTipDialog;
    /**
     * Posted by playVideoBean when this media is already loaded, and removed in onDestroyPlayer so
     * a pending post does not run after teardown.
     */
    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // start player playback service
            PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.play");
        }
    };
    VideoPlayerHost fragment;

    /**
     * Callback for the VIP tip dialog. On a pad, confirming always opens parent verification; on
     * other devices it does so only when DialogHelper.checkLogin returns false.
     */
    private CustomAlertDialog.ButtonCallback dialogCallback = new CustomAlertDialog.ButtonCallback() {
        @Override
        public void onConfirm() {
            if (null != vipTipDialog && vipTipDialog.isShowing()) {
                vipTipDialog.dismiss();
            }
            // Clearing the reference lets handleVideoState create a new tip dialog when the next
            // no-permission event arrives.
            vipTipDialog = null;
            if (RefStore.isPad(fragment.getContext())) {
                showVipDialog();
            } else {
                if (!DialogHelper.checkLogin(fragment.getContext())) {
                    showVipDialog();
                }
            }
        }

        @Override
        public void cancel() {
            vipTipDialog = null;
        }
    };

    /**
     * The argument is cast to VideoPlayerHost, so it must be one. setFromPlayList(true) allows the
     * first successful status result in historyObserver to use the play history. onPrimaryAction
     * has to run before onSecondaryAction, because only it creates the adapter.
     */
    public AudioPlayerController2(PlayerHost activityBase) {
        fragment = (VideoPlayerHost) activityBase;
        // ViewModelProviders.of scopes the model to the host fragment, so any code asking the same
        // fragment for it gets the same instance.
        aggregationModel = ViewModelProviders.of(activityBase.getFragment())
                .get(VideoAggregationModel.class);
        aggregationModel.bindHost(activityBase);
        aggregationModel.setFromPlayList(true);
        onPrimaryAction();
        onSecondaryAction();
        onRefresh2();
    }

    // 网络请求播放状态
    private void requestPlayStatus(VideosBean videosBean) {
        MediaBean media = getMediaBean(videosBean);
        if (media == null) {
            return;
        }
        if (videosBean == null) {
            return;
        }
        // Asks the aggregation model for this episode's play status; historyObserver handles
        // whatever the model posts to its status LiveData.
        aggregationModel.loadMediaStatusAt(media, videosBean, playType);
    }

    // 家长验证通过后跳转VIP页
    private void showVipDialog() {
        // The VIP page opens only after the parent passes the check; a failed check does nothing.
        MathLockView lockView = new ParentVerifyPopup(fragment.getContext());
        lockView.setListener((isVerified) -> {
            if (isVerified) {
                Router.getInstance().newBuilder("/vip").navigate();
            }
        });
        lockView.show();
    }

    private void showLoadingDialog() {
        // A new dialog is created only when none is showing, so repeated player errors do not
        // stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogHelper.showNoNetDialog(fragment.getContext());
        }
    }

    // 保存播放记录
    private void savePlayHistory() {
        // Skips saving when MediaDataManager already reports progress, and also when the player
        // returns -1 for position or duration.
        if (MediaDataManager.getInstance().hasProgress()) {
            return;
        }

        VideosBean videosBean = getCurrentVideo();

        long player_current = PlayerManager.getInstance().getPosition();
        long video_duration = PlayerManager.getInstance().getDuration();

        if (player_current == -1 || video_duration == -1) {
            return;
        }

        // single episode
        String currentPercent = NumberUtils.formatRatio(videosBean.index, videosBean.size, 2);
        // single movie
        String efficacyPercent = NumberUtils.formatRatio(player_current, video_duration, 2);

        String ci = videosBean.ci;
        int source = videosBean.source;
        int type = getPlayType();
        int videoCount = MediaDataManager.getInstance().getVideoCount();

        AddHistoryBean historyBean = new AddHistoryBean();
        historyBean.mediaId = mediaId;
        // single movie
        if (videoCount == 0 && type == 0) {
            historyBean.percent = efficacyPercent;
        } else {
            // single episode
            historyBean.percent = currentPercent;
        }
        historyBean.moviePercent = efficacyPercent;

        historyBean.episodeNum = ci;
        historyBean.seconds = player_current;
        historyBean.source = source;
        historyBean.mediaType = type;
        historyBean.playId = videosBean.play_id;

        aggregationModel.addHistory(historyBean);
    }

    /**
     * The reference is nulled only when the dialog was showing, so showLoadingDialog creates a
     * fresh one next time.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Only states 3, 6 and 9 do anything here. 3 asks about mobile data, 6 means no permission,
     * and 9 reports a play-URL request error. All other states are ignored.
     */
    private void handleVideoState(ChangeVideoStateEvent event) {
        int videoState = event.mVideoState;
        switch (videoState) {
            case 3:
                // 全区无wifi
                showNoWifiDialog();
                break;
            case 6:
                VideosBean videosBean = getCurrentVideo();
                Logger2.info(TAG, "videoState = ci == " + (videosBean == null ? null : videosBean.ci) + "state == " + (videosBean == null ? null : videosBean.state));
                // 无权限
                if (!isVipMedia() && videosBean != null && videosBean.state == 0) {
                    ToastUtils.showToast(fragment.getContext().getString(R.string.audio_removed_tip_text));
                } else {
                    if (vipTipDialog == null) {
                        vipTipDialog = DialogHelper.showVipTipDialog(fragment.getContext(), dialogCallback, dataSource);
                        vipTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                vipTipDialog = null;
                            }
                        });
                    }
                }
                break;
            case 9:
                Object object = event.mArguments;
                // Only HttpException arguments produce a toast, which includes the exception's
                // error code. Errors posted by historyObserver arrive here as state 9.
                if (object instanceof HttpException) {
                    if (null != object) {
                        HttpException httpException = (HttpException) object;
                        ToastUtils.showToast(fragment.getContext()
                                .getString(R.string.audio_play_url_error, httpException.getErrCode()));
                    }
                }
                break;
            default:
                break;
        }
    }

    // 初始化media数据
    private void initMediaData(boolean play) {
        Logger2.info(TAG, "initMediaData");
        // The holder is registered with MediaDataManager before the service starts. The play flag
        // is forwarded so the service can load the media with or without starting playback.
        MediaDataManager.getInstance().setMediaDataHolder(dataSource);
        PlayerManager.getInstance().startPlayerService(fragment.getContext(), mediaId, playType, sourceId, episodeCi, sourceType, play);
    }

    private void reportPlayEnd() {
        int status = PlayerManager.getInstance().getPlayerStatus();
        // The end of play is reported only while the player status is 2, 3 or 7; other statuses
        // send nothing.
        if (status == 3 || status == 2 || status == 7) {
            VideoTrackHelper.reportPlayState("end", "");
        }
    }

    /**
     * Tracks a click on the mobile-data reminder window; clickModel is the label of the option the
     * user picked.
     */
    private void reportWindowClick(String clickModel) {
        new TrackEventBuilder()
                .setBelongPage("播放页")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("content", "流量使用提醒")
                .putString("click_model", clickModel)
                .trackEvent("window_click");
    }

    /**
     * Tracks that the mobile-data reminder window was shown. showNoWifiDialog calls it only when
     * it creates a new dialog.
     */
    private void reportWindowShow() {
        new TrackEventBuilder()
                .setBelongPage("播放页")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("content", "流量使用提醒")
                .trackEvent("window_show");
    }

    /**
     * 更换播放的视频后，更新列表框内播放的对象
     */
    private void updateMediaInfoRecycleView(VideosBean videosBean) {
        // Marks as selected every list entry whose localCi equals the given episode's localCi and
        // clears the rest. targetIndex keeps the last match; with no match it stays -1 and that
        // value is passed to the scroll call.
        if (videosBean == null) return;
        List<VideosBean> videos = getVideoList();
        int targetIndex = -1;
        for (int i = 0; i < videos.size(); i++) {
            VideosBean video = videos.get(i);
            if (video.localCi == videosBean.localCi) {
                // select current video
                video.isSelected = true;
                targetIndex = i;
            } else {
                video.isSelected = false;
            }
        }
        Logger2.info(TAG, "updateMediaInfoRecycleView targetIndex = " + targetIndex);
        ((LinearLayoutManager) fragment.getMediaInfoRecycler().getLayoutManager()).scrollToPositionWithOffset(targetIndex, 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * With zero or one episode, both buttons are made INVISIBLE, which keeps their layout space.
     * With more episodes, prev is disabled at localCi 0. For VIP media, next is disabled at the
     * last list position; for example, size 5 and localCi 4 disables it. For other media, next
     * follows MediaDataManager.isLast.
     */
    private void updatePrevNextButtons(VideosBean videosBean) {
        if (videosBean == null) {
            return;
        }
        EXOAudioView view = fragment.getAudioView();
        List<VideosBean> videos = getVideoList();
        if (videosBean == null || videos == null) {
            return;
        }

        if (CollectionUtils.isEmpty(videos)) {// 无剧集
            view.findViewById(R.id.iv_prev).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
        } else {
            int size = videos.size();
            if (size <= 1) {// 只有一集
                view.findViewById(R.id.iv_prev).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
            } else {// 多集
                Logger2.info(TAG, " videosBean = " + videosBean.localCi + " size = " + size);
                // set previous button
                boolean prevEnable = videosBean.localCi == 0 ? false : true;
                view.setPreviousEnable(prevEnable);
                // set next button
                if (isVipMedia()) {
                    boolean nextEnable = videosBean.localCi == videos.size() - 1 ? false : true;
                    view.setNextEnable(nextEnable);
                } else {
                    boolean nextEnable = MediaDataManager.getInstance().isLast() ? false : true;
                    view.setNextEnable(nextEnable);
                }
            }
        }
    }

    private void updateTitleAndLogo(VideosBean videosBean) {
        if (videosBean == null) {
            return;
        }

        // set title
        fragment.getAudioView().setVideoTitle(videosBean.getVideoTitle(true));
        // 设置Logo
        MediaBean mediaBean = getMediaBean(videosBean);
        if (mediaBean == null) {
            return;
        }
        fragment.getAudioView().setVideoLogo(mediaBean.getPosterurl());
    }

    // 设置标题, 按钮的使用状态， 当前选中播放的列表样式
    private void refreshPlayerUi(VideosBean videosBean) {
        // Updates the title and logo, then the buttons, then the list selection and scroll. All
        // three steps read the same list source that isCurrentMedia selects.
        if (videosBean == null) {
            return;
        }
        updateTitleAndLogo(videosBean);
        updatePrevNextButtons(videosBean);
        updateMediaInfoRecycleView(videosBean);
    }

    /**
     * 播放列表中的音视频
     */
    private void playVideo(VideosBean videosBean, boolean auto) {
        // When this media is already loaded, asking for the same episode object (compared by
        // reference) does nothing. When it is not loaded, initMediaData hands the data source to
        // the player first, and auto decides whether the service starts playing.
        if (isCurrentMedia()) {
            if (videosBean == getCurrentVideo()) {
                return;
            }
        } else {
            AudioInfoViewHolder.setEditMode(false);
            initMediaData(auto);
        }
        MediaDataManager.getInstance().setCurrentVideo(videosBean);
        if (null != itemClickListener)
            itemClickListener.onSimpleItemClick(null, null, 0);
        playVideoBean(videosBean);
    }

    @Override
    public void onRefresh2() {
    }

    @Override
    public void onPrimaryAction() {
        // The null check keeps the layout manager and adapter from being replaced on a second
        // call.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(fragment.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            fragment.getMediaInfoRecycler().setLayoutManager(layoutManager);
            adapter = new HorizontalMultiItemQuickAdapter();
            adapter.registerViewType(ConstantsHolder.DEFAULT_VALUE,
                    (holder) -> {
                        // playType is read when each holder is created, so a later setPlayType
                        // affects only holders built afterwards. Type 3 adds download, duration
                        // and, for VIP media, the lock.
                        AudioInfoViewHolder audioInfoViewHolder = new AudioInfoViewHolder(holder, fragment);
                        audioInfoViewHolder.setPlayType(playType);
                        if (playType == 3) {
                            audioInfoViewHolder.setDownloadVisible(true);
                            audioInfoViewHolder.setShowDuration(true);
                            audioInfoViewHolder.setVipLocked(isVipMedia());
                        }
                        return audioInfoViewHolder;
                    },
                    R.layout.item_audio_player);
            fragment.getMediaInfoRecycler().setAdapter(adapter);
        }
    }

    @Override
    public void onSecondaryAction() {

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With a network, a tap reports the end of the current play, sends start, and
                // plays the tapped episode without auto-start. Without a network, it only shows
                // the no-network dialog.
                if (CrashInitializer.isNetworkAvailable(fragment.getContext())) {
                    VideosBean videosBean = (VideosBean) adapter.getItem(position);
                    reportPlayEnd();
                    PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
                    playVideo(videosBean, false);
                    //点击item上报
                    VideoTrackHelper.reportPlayerMediaActionDefault("集数", "选集", videosBean.ci, position, dataSource);
                } else {
                    NetworkAlertDialog.create().showNoNetworkDialog(fragment.getContext());
                }
            }
        });

        // All three observers are tied to the host fragment's lifecycle, so they stop delivering
        // when that lifecycle ends.
        LiveEventBus.get(ChangePlaybackEvent.class).observe(fragment.getFragment(), playbackObserver);
        LiveEventBus.get(ChangeVideoStateEvent.class).observe(fragment.getFragment(), videoStateObserver);
        aggregationModel.getStatusLiveData().observe(fragment.getFragment(), historyObserver);

        fragment.getAudioView().setPlayerListener(new PlayerEventListener() {
            @Override
            public void onPlayerError(int i) {
                // Only errors do anything here: the no-net dialog they show stays up until
                // onNetworkChanged sees a connection.
                showLoadingDialog();
            }

            @Override
            public void onSpeedChanged(int i) {

            }

            @Override
            public void onProgressUpdate(int i, long l, long l1) {

            }

            @Override
            public void onBufferingChanged(int i) {

            }

            @Override
            public void onSeekComplete(long l, long l1, int i) {

            }

            @Override
            public void onRepeatModeChanged(int i) {

            }

            @Override
            public void onPlayerReady(PlayerErrors playerErrors, int i) {
            }

            @Override
            public void onVideoSizeChanged(int i) {
            }
        });
    }

    /**
     * 音视频可以播放的，必须满足两点要求
     * 1. 有版权
     * 2. VIP无限制
     */
    public boolean isPlayable(VideosBean videosBean) {
        if (isCurrentMedia()) {
            return MediaDataManager.getInstance().isVideoValid(videosBean);
        } else {
            return dataSource == null ? true : dataSource.hasCopyRight(videosBean);
        }
    }

    /**
     * fragment 启动时加载当前状态的视频
     */
    public void initVideo() {
        Logger2.info(TAG, "initVideo");
        VideosBean videoBean = null;
        // For loaded media, the service auto-plays when the media is VIP, there is no current
        // video, or the video's state is not 0; a free episode with state 0 is loaded without
        // playing. Unloaded media turns edit mode on and looks up episodeCi in the data source.
        if (isCurrentMedia()) {
            AudioInfoViewHolder.setEditMode(false);
            videoBean = getCurrentVideo();
            if (isVipMedia() || videoBean == null || videoBean.state != 0) {
                initMediaData(true);
            } else {
                initMediaData(false);
            }
        } else {
            AudioInfoViewHolder.setEditMode(true);
            videoBean = findVideoBean(mediaId, episodeCi);
        }
        playVideoBean(videoBean);
    }

    public void refreshAdapter() {
        Logger2.info(TAG, "insertData");
        adapter.notifyDataSetChanged();
    }

    // 是否为VIP视频
    public boolean isVipMedia() {
        // Any nonzero sourceId counts as VIP, whatever its value.
        return sourceId != 0;
    }

    // 是否为当前播放器已加载的视频
    public boolean isCurrentMedia() {
        // dataSource must already be set; a null data source would throw here, and most methods of
        // this class call this one.
        boolean isSame = MediaDataManager.getInstance().isCurrent(mediaId, sourceId, dataSource.getItemType());
        Logger2.info(TAG, "isSame = " + isSame);
        return isSame;
    }

    /**
     * Returns without doing anything when MediaDataManager holds no play history. Otherwise it
     * locates the history episode, refreshes the UI and plays it with auto-start.
     */
    public void restoreLastPlay() {
        PlayHistory playHistory = MediaDataManager.getInstance().getPlayHistory();
        if (playHistory == null) {
            return;
        }
        VideosBean videosBean = findVideoBean(playHistory.mediaid, playHistory.ci);
        refreshPlayerUi(videosBean);
        playVideo(videosBean, true);
    }

    public void playNext() {
        AudioInfoViewHolder.setEditMode(false);
        // For unloaded media, the player is first handed the data source with its first episode as
        // current, without playing. The start and next broadcasts are then posted 100 ms later on
        // the main thread.
        if (!isCurrentMedia()) {
            if (dataSource != null) {
                reportPlayEnd();
                MediaDataManager.getInstance().setCurrentVideo(dataSource.getFirstVideo());
                initMediaData(false);
                if (null != itemClickListener)
                    itemClickListener.onSimpleItemClick(null, null, 0);
            }
        }
        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
                PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.next");
            }
        }, 100);
    }

    public void onDestroyPlayer() {
        if (!isCurrentMedia()) {
            return;
        }
        Logger2.info(TAG, "onDestroy");
        // History is saved only for loaded media with a media bean and a player status of 2 or 3.
        // On the early returns, playTask is not removed.
        MediaBean media = getMediaBean(getCurrentVideo());
        if (media == null) {
            return;
        }
        int status = PlayerManager.getInstance().getPlayerStatus();
        Logger2.info(TAG, "status = " + status);
        if (status == 3
                || status == 2) {
            savePlayHistory();
        }
        MainThreadUtils.removeCallbacks(playTask);
    }

    public void onNetworkChanged(NetworkStatusMonitor.NetworkState currentStatus, NetworkStatusMonitor.NetworkState lastStatus, NetworkStatusMonitor.NetworkState connectedStatus) {
        // Only connected or connecting states act. On mobile data, playback is paused when the
        // data tip applies. On Wi-Fi, both network dialogs are closed and playback restarts.
        // Either way, the loading dialog is dismissed.
        if (currentStatus == null || currentStatus.state == null) {
            return;
        }

        if (NetworkInfo.State.CONNECTED == currentStatus.state
                || NetworkInfo.State.CONNECTING == currentStatus.state) {
            if (currentStatus.type == ConnectivityManager.TYPE_MOBILE) {//全区无Wifi的移动流量提醒
                boolean should = PhoneNetTipUtil.shouldShowNetTip();
                if (should) {
                    showNoWifiDialog();
                    PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.pause");
                }
            } else if (currentStatus.type == ConnectivityManager.TYPE_WIFI) {
                if (null != notWifiDialog && notWifiDialog.isShowing()) {
                    notWifiDialog.dismiss();
                    notWifiDialog = null;
                }
                if (null != networkDialog && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                    networkDialog = null;
                }
                PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
            }
            dismissLoadingDialog();
        }
    }

    public void pausePlayer() {
        // Edit mode is turned off before the pause broadcast, as in playNext and playPrev.
        AudioInfoViewHolder.setEditMode(false);
        PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.pause");
    }

    public void playPrev() {
        AudioInfoViewHolder.setEditMode(false);
        // Same flow as playNext, but the delayed broadcast is prev; unloaded media still starts
        // from its first episode.
        if (!isCurrentMedia()) {
            if (dataSource != null) {
                reportPlayEnd();
                MediaDataManager.getInstance().setCurrentVideo(dataSource.getFirstVideo());
                initMediaData(false);
                if (null != itemClickListener)
                    itemClickListener.onSimpleItemClick(null, null, 0);
            }
        }
        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
                PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.prev");
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {

    }

    public void refreshData() {
        Logger2.info(TAG, "refreshData");
        // Replaces the adapter's data with whichever list getVideoList selects: the player's list
        // when loaded, otherwise the data source's, which may be null.
        List<VideosBean> videosBeans = getVideoList();
        adapter.setNewData(videosBeans);
    }

    public void refreshDataAndLocatePlayHistory() {
        Logger2.info(TAG, "refreshDataAndLocationPlayHistory");
        refreshData();
        // With no play history, only the list is refreshed; otherwise the UI is also moved to the
        // history episode.
        PlayHistory playHistory = MediaDataManager.getInstance().getPlayHistory();
        if (playHistory == null) {
            return;
        }
        refreshPlayerUi(findVideoBean(playHistory.mediaid, playHistory.ci));
    }

    public void setEpisodeCi(String episodeCi) {
        this.episodeCi = episodeCi;
    }

    public void setPageSource(int pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * refresh only notifies the adapter; it does not replace the adapter's data with this list.
     */
    public void setVideos(List<VideosBean> videos, boolean refresh) {
        this.videos = videos;
        if (refresh)
            adapter.notifyDataSetChanged();
    }

    public void setDataSource(MediaDataHolder dataSource) {
        this.dataSource = dataSource;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceId(long saleId) {
        this.sourceId = saleId;
        // Also forwards the id to the aggregation model, whose hasPlayListId result
        // historyObserver checks.
        aggregationModel.setPlayListId(this.sourceId);
    }

    /**
     * 加载视频
     */
    public void playVideoBean(VideosBean videoBean) {
        if (videoBean == null) {
            return;
        }

        if (!CrashInitializer.isNetworkAvailable(fragment.getContext())) {
            return;
        }

        refreshPlayerUi(videoBean);

        // 流量提示
        boolean should = PhoneNetTipUtil.shouldShowNetTip();
        if (should) {
            PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.pause");
            showNoWifiDialog();
            return;
        }

        boolean hasCopyRight = isPlayable(videoBean);
        if (!hasCopyRight) {
            ToastUtils.showToast(R.string.video_play_no_has_copy_right);
            return;
        }

        if (isCurrentMedia()) {
            MainThreadUtils.post(playTask);
        } else {
            VideosBean video = findVideoBean(mediaId, episodeCi);
            requestPlayStatus(video);
        }
    }

    public void notifyInsertData() {
        Logger2.info(TAG, "insertData");

        // Same effect as refreshAdapter; neither changes the adapter's data.
        adapter.notifyDataSetChanged();
    }

    public void showNoWifiDialog() {
        // At most one dialog exists at a time. Confirm and cancel both clear the reference, and
        // confirm also restarts playback. The show event and the inventory track fire only when a
        // dialog is created.
        if (notWifiDialog == null) {
            notWifiDialog = DialogHelper.showNotWifiDialog(fragment.getContext(), new CustomAlertDialog.ButtonCallback() {

                @Override
                public void onConfirm() {
                    notWifiDialog = null;
                    PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
                    reportWindowClick("确定");
                }

                @Override
                public void cancel() {
                    notWifiDialog = null;
                    reportWindowClick("取消");
                }
            });
            notWifiDialog.setZoneChangeListener(new ZoneChangeListener() {
                @Override
                public void onZoneCodeChanged(int id) {
                    if (id == R.id.rb_no_remind) {
                        reportWindowClick("不在提醒我");
                    }
                }
            });
            reportWindowShow();
            InventoryTracker.getInstance().reportTrack("no_wifi_remind");
        }
    }

    public VideosBean getCurrentVideo() {
        // Returns null whenever this media is not the one loaded in the player.
        if (isCurrentMedia()) {
            return MediaDataManager.getInstance().getCurrentVideo();
        }
        return null;
    }

    public void updateAudioState() {
        VideosBean videosBean = getCurrentVideo();
        // Posts state 6 for a free episode with state 0; handleVideoState turns that into the
        // removed-audio toast.
        if (!isVipMedia() && videosBean != null && videosBean.state == 0) {
            ChangeVideoStateEvent event = new ChangeVideoStateEvent(6);
            LiveEventBus.get(ChangeVideoStateEvent.class).post(event);
        }
        // Unloaded media reports the end of the current play and starts this media's first
        // episode. Loaded media only gets a start broadcast. dataSource must be non-null in the
        // first branch.
        if (!isCurrentMedia()) {// 需要初始播放
            reportPlayEnd();
            VideosBean videoBean = dataSource.getFirstVideo();
            MediaDataManager.getInstance().setCurrentVideo(videoBean);
            playVideo(videoBean, false);
        } else {// 不需要初始播放
            PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
        }
        AudioInfoViewHolder.setEditMode(false);
    }

    /**
     * 获取视频列表, 非当前播放的视频列表
     */
    public List<VideosBean> getVideos() {
        return videos;
    }

    public MediaBean getMediaBean(VideosBean videosBean) {
        if (videosBean == null) {
            return null;
        }
        // Looks the media up in MediaDataManager when loaded, otherwise in the data source;
        // returns null for a null episode or a missing data source.
        if (isCurrentMedia()) {
            return MediaDataManager.getInstance().getMedia(videosBean.mediaid, videosBean.ci);
        } else {
            return dataSource != null ? dataSource.getMedia(videosBean.mediaid, videosBean.ci) : null;
        }
    }

    public MediaDataHolder getDataSource() {
        return dataSource;
    }

    public int getPlayType() {
        return playType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public VideosBean findVideoBean(long mediaId, String ci) {
        // Both lookups match on media id plus episode ci; a missing data source gives null.
        if (isCurrentMedia()) {
            return MediaDataManager.getInstance().loadVideo(mediaId, ci);
        } else {
            return dataSource != null ? dataSource.findVideoById(mediaId, ci) : null;
        }
    }


    /**
     * 获取视频列表, 当前播放的视频列表
     */
    public List<VideosBean> getVideoList() {
        // Returns null when the media is not loaded and no data source is set.
        if (isCurrentMedia())
            return MediaDataManager.getInstance().getVideoList();
        else
            return dataSource == null ? null : dataSource.getVideos();
    }

    /**
     * 音视频播放的回调监听
     */
    Observer<ChangePlaybackEvent> playbackObserver = new Observer<ChangePlaybackEvent>() {
        @Override
        public void onChanged(ChangePlaybackEvent event) {
            // Events for media other than the loaded one are ignored. Prev and next refresh the UI
            // from MediaDataManager's current episode. Create attaches the audio view to the
            // player and release detaches it.
            if (event == null) {
                return;
            }
            if (!isCurrentMedia()) {
                return;
            }
            String action = event.action;
            Logger2.info(TAG, "mPlaybackEventObserver " + action);
            if ("com.xiaomi.children.video.service.prev".equals(action) || "com.xiaomi.children.video.service.next".equals(action)) {
                refreshPlayerUi(getCurrentVideo());
            } else if ("com.xiaomi.children.video.service.create".equals(action)) {// 初始化
                fragment.getAudioView().attachPlayer();
            } else if ("com.xiaomi.children.video.service.release".equals(action)) {// 释放
                fragment.getAudioView().detachPlayer();
            }
        }
    };

    /**
     * Holds the last error event posted by historyObserver. It is compared by reference and never
     * cleared, so only that exact object bypasses the isCurrentMedia check in videoStateObserver.
     */
    private ChangeVideoStateEvent statusErrorEvent;

    /**
     * 视音频播放信息的观察者
     */
    Observer<ChangeVideoStateEvent> videoStateObserver = new Observer<ChangeVideoStateEvent>() {
        @Override
        public void onChanged(ChangeVideoStateEvent event) {
            if (event == null) {
                return;
            }

            Logger2.info(TAG, "videoState = " + event.mVideoState);
            boolean currentMedia = false;
            Object object = event.mArguments;
            // A Boolean true argument, or this controller's own status error, lets the event
            // through even when this media is not loaded in the player; any other event falls back
            // to isCurrentMedia.
            if (object instanceof Boolean) {
                // Unboxes the Boolean argument; a false value falls through to the other checks.
                currentMedia = (boolean) object;
            }
            if (!currentMedia && !isCurrentMedia() && event != statusErrorEvent) {
                return;
            }
            handleVideoState(event);
        }
    };

    /**
     * 播放状态请求结果的回调监听
     */
    Observer<Resource<MediaAggregationBean>> historyObserver = new Observer<Resource<MediaAggregationBean>>() {
        @Override
        public void onChanged(Resource<MediaAggregationBean> resource) {
            // On success, the play history is always stored. Only the first result after
            // construction, while fromPlayList is true, goes further. With a history and no
            // playlist id, it posts state 11 carrying the history; otherwise it redraws the
            // selected episode's row at its index. fromPlayList is then set to false.
            if (resource.isSuccess()) {
                PlayHistory playHistory = resource.data.inPlayHistory;
                boolean canUserPlayHistory = aggregationModel.isFromPlayList();
                Logger2.info(TAG, "canUserPlayHistory " + canUserPlayHistory);
                MediaDataManager.getInstance().setPlayHistory(playHistory);
                if (canUserPlayHistory) {
                    boolean hasPlayList = aggregationModel.hasPlayListId();
                    if (playHistory != null && !hasPlayList) {
                        Logger2.info(TAG, "ci = " + playHistory.ci);
                        ChangeVideoStateEvent event = new ChangeVideoStateEvent(11);
                        event.mArguments = playHistory;
                        LiveEventBus.get(ChangeVideoStateEvent.class).post(event);
                    } else {
                        VideosBean videosBean = dataSource.getSelectedVideo();
                        adapter.notifyItemChanged(videosBean.index);
                    }
                    aggregationModel.setFromPlayList(false);
                }
            } else if (resource.isError()) {
                // An error becomes a state-9 event carrying the exception. It is remembered in
                // statusErrorEvent so videoStateObserver handles it even when this media is not
                // loaded, and handleVideoState then shows the error-code toast for an
                // HttpException.
                ChangeVideoStateEvent event = new ChangeVideoStateEvent(9);
                event.mArguments = resource.getException();
                statusErrorEvent = event;
                LiveEventBus.get(ChangeVideoStateEvent.class).post(event);
            }
        }
    };
}
