/*
 * Controls an audio playlist screen that either mirrors the player already running in the shared
 * MediaDataManager or, when another album or playlist owns it, shows its own MediaDataHolder until
 * the user plays something. isSamePlaying() chooses the mode on every call, so video lists, media
 * beans and the current item come from the manager in one case and from the local playlist and
 * currentVideo in the other. Playing from the local mode first publishes the playlist to the
 * manager and starts the player service. After that, playback is driven by broadcasts, and UI
 * refreshes come back through LiveEventBus observers tied to the host fragment's lifecycle. The
 * playlist must be set before any method that reaches isSamePlaying, which reads its key.
 */
package com.xiaomi.children.video;

import android.app.Dialog;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.EXOAudioView;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.envent.ChangePlaybackEvent;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.PlayHistory;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.utils.LinearLayoutManagerWrapper;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ConstantsHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.HorizontalMultiItemQuickAdapter;
import com.xiaomi.businesslib.view.viewholder.MathLockView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.parentcheck.ParentVerifyPopup;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.dialog.VipTipDialog;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.fragment.PlaylistVideoHost;
import com.xiaomi.children.video.helper.VipTipHelper;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.viewholder.AudioInfoViewHolder;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.RefStore;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.MainThreadUtils;

import java.util.List;

public class AudioPlayerController implements ItemActionListener {

    private static final String TAG = "AudioPlayerController";

    PlaylistVideoHost fragment;

    int pageIndex;

    private VideosBean currentVideo;

    int position;

    private MediaDataHolder playlist;

    HorizontalMultiItemQuickAdapter adapter;

    private VideoAggregationModel model;
    long albumId;

    long videoId;

    String playSource;

    int sourceType;

    private OnItemClickListener itemClickListener;

    private Dialog tipDialog;
    private Dialog confirmDialog;

    /**
     * The host must also be a PlaylistVideoHost. The adapter is built before the click listener
     * and observers are attached to the same recycler.
     */
    public AudioPlayerController(PlayerHost host) {
        fragment = (PlaylistVideoHost) host;
        model = ViewModelProviders.of(host.getFragment()).get(VideoAggregationModel.class);
        model.bindHost(host);
        model.setFromPlayList(false);
        onPrimaryAction();
        onSecondaryAction();
        onRefresh2();
    }

    /**
     * Results of loadMediaStatusAt arrive through mediaAggObserver, which turns a failure into a
     * state 9 event. Nothing loads when the video or its media bean is missing.
     */
    private void loadMediaInfo(VideosBean currentVideo) {
        MediaBean mediaBean = getMediaBean(currentVideo);
        if (mediaBean == null || currentVideo == null) {
            return;
        }
        model.loadMediaStatusAt(mediaBean, currentVideo, pageIndex);
    }

    /**
     * At most one VIP tip is held here; it is cleared by confirm, cancel or DismissListener.
     */
    VipTipDialog vipTipDialog;

    /**
     * Confirm closes the tip and opens parent verification when RefStore.check passes or when
     * VipTipHelper.checkLogin fails; if neither holds, it does nothing further.
     */
    private CustomAlertDialog.ButtonCallback alertCallback = new CustomAlertDialog.ButtonCallback() {
        @Override
        public void onConfirm() {
            if (vipTipDialog != null && vipTipDialog.isShowing()) {
                vipTipDialog.dismiss();
            }
            vipTipDialog = null;
            if (RefStore.check(fragment.getContext())) {
                showVipDialog();
            } else if (!VipTipHelper.checkLogin(fragment.getContext())) {
                showVipDialog();
            }
        }

        @Override
        public void cancel() {
            vipTipDialog = null;
        }
    };

    /**
     * Navigation to the "/vip" route happens only after the parent verification reports success.
     */
    private void showVipDialog() {
        ParentVerifyPopup parentVerifyPopup = new ParentVerifyPopup(fragment.getContext());
        parentVerifyPopup.setListener(isOk -> {
            if (isOk) {
                Router.getInstance().newBuilder("/vip").navigation();
            }
        });
        MathLockView mathLockView = parentVerifyPopup;
        mathLockView.show();
    }

    /**
     * The holder is published to the shared manager before the service is started with this
     * controller's album, page, video, source and type values.
     */
    private void initMediaData(boolean autoPlay) {
        Logger2.log(TAG, "initMediaData");
        MediaDataManager.getInstance().setMediaDataHolder(playlist);
        PlayerManager.getInstance().startPlayerService(fragment.getContext(), albumId, pageIndex, videoId, playSource, sourceType, autoPlay);
    }

    /**
     * Only status codes 3, 2 and 7 report an end; any other status sends nothing.
     */
    private void reportPlayEnd() {
        int playerStatus = PlayerManager.getInstance().getPlayerStatus();
        // 播放中则统计播放结束
        if (playerStatus == 3 || playerStatus == 2 || playerStatus == 7) {
            VideoTrackHelper.reportPlayState("end", "");
        }
    }

    /**
     * Kept so mVideoStateObserver can recognise this controller's own error event even when
     * another playlist is playing.
     */
    private ChangeVideoStateEvent mediaInfoErrorEvent;

    private Observer<Resource<MediaAggregationBean>> mediaAggObserver = result -> {
        if (result.isSuccess()) {
            MediaAggregationBean bean = result.data;
        } else if (result.isError()) {
            ChangeVideoStateEvent event = new ChangeVideoStateEvent(9);
            event.mArguments = result.getException();
            mediaInfoErrorEvent = event;
            LiveEventBus.get(ChangeVideoStateEvent.class).post(event);
        }
    };

    /**
     * Items are matched by localCi, not by reference, and exactly the matches are marked selected.
     * For localCi values 0, 1 and 2 with a current localCi of 1, item 1 is selected and scrolled
     * to the top with offset 0. If nothing matches, targetIndex stays -1. The video list must not
     * be null, and the cast relies on the LinearLayoutManager installed in onPrimaryAction.
     */
    private void updateMediaInfoRecycleView(VideosBean currentVideo) {
        if (currentVideo == null) {
            return;
        }
        List<VideosBean> videos = getVideoList();
        int targetIndex = -1;
        // 移动到当前集数
        for (int i = 0; i < videos.size(); i++) {
            VideosBean item = videos.get(i);
            if (item.localCi == currentVideo.localCi) {
                item.isSelected = true;
                targetIndex = i;
            } else {
                item.isSelected = false;
            }
        }
        Logger2.log(TAG, "updateMediaInfoRecycleView targetIndex = " + targetIndex);
        ((LinearLayoutManager) fragment.getPlaylistRecycler().getLayoutManager()).scrollToPositionWithOffset(targetIndex,
                0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Both buttons are hidden for an empty list or a single item. Otherwise prev is enabled unless
     * localCi is 0, and next follows MediaDataManager.isLast() while this list plays, else whether
     * localCi is before the last item.
     */
    private void updateNavButtons(VideosBean currentVideo) {
        if (currentVideo == null) {
            return;
        }
        EXOAudioView playlistAudioView = fragment.getPlaylistAudioView();
        List<VideosBean> videos = getVideoList();
        if (currentVideo != null && videos != null) {
            if (CollectionUtils.isEmpty(videos)) {
                playlistAudioView.findViewById(R.id.iv_prev).setVisibility(View.INVISIBLE);
                playlistAudioView.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
            } else {
                int size = videos.size();
                if (size <= 1) {
                    playlistAudioView.findViewById(R.id.iv_prev).setVisibility(View.INVISIBLE);
                    playlistAudioView.findViewById(R.id.iv_next).setVisibility(View.INVISIBLE);
                } else {
                    Logger2.log(TAG, " videosBean = " + currentVideo.localCi + " size = " + size);
                    playlistAudioView.setPreviousEnable(currentVideo.localCi != 0);
                    // For a list of size 5 in local mode, localCi 3 gives 3 < 4, which enables
                    // next, while localCi 4 gives 4 < 4, which disables it.
                    playlistAudioView.setNextEnable(isSamePlaying() ? !MediaDataManager.getInstance().isLast()
                            : currentVideo.localCi < size - 1);
                }
            }
        }
    }

    private void updateTitleAndLogo(VideosBean videosBean) {
        if (videosBean == null) {
            return;
        }
        // The title is set even when no media bean resolves; only the logo depends on it.
        fragment.getPlaylistAudioView().setVideoTitle(videosBean.getVideoTitle(true));
        MediaBean mediaBean = getMediaBean(videosBean);
        if (mediaBean == null) {
            return;
        }
        fragment.getPlaylistAudioView().setVideoLogo(mediaBean.getPosterurl());
    }

    /**
     * Title and logo, then the navigation buttons, then the list selection and scroll position.
     */
    private void refreshPlayerUi(VideosBean currentVideo) {
        if (currentVideo == null) {
            return;
        }
        updateTitleAndLogo(currentVideo);
        updateNavButtons(currentVideo);
        updateMediaInfoRecycleView(currentVideo);
    }

    /**
     * In local mode the playlist is handed to the manager, and the service autoplays only when the
     * item is the very object the playlist reports as selected. In shared mode, clicking the item
     * that is already current returns early so it does not restart. The item click listener is
     * then notified with null adapter and view and position 0.
     */
    private void playItem(VideosBean videosBean) {
        if (!isSamePlaying()) {
            AudioInfoViewHolder.setInitialState(false);
            initMediaData(videosBean == playlist.getSelectedVideo());
        } else if (videosBean == getPlayingVideo()) {
            return;
        }
        MediaDataManager.getInstance().setCurrentVideo(videosBean);
        if (itemClickListener != null) {
            itemClickListener.onSimpleItemClick(null, null, 0);
        }
        playIfAllowed(videosBean);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh2() {

    }

    /**
     * Runs its setup only once, guarded by the adapter being null. Each row uses the audio item
     * layout with a view holder switched into player mode.
     */
    @Override
    public void onPrimaryAction() {
        if (adapter == null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManagerWrapper(fragment.getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            fragment.getPlaylistRecycler().setLayoutManager(mLayoutManager);
            adapter = new HorizontalMultiItemQuickAdapter();
            adapter.registerViewType(ConstantsHolder.DEFAULT_VALUE, itemView -> {
                AudioInfoViewHolder viewHolder = new AudioInfoViewHolder(itemView, fragment);
                viewHolder.setPlayerMode(true);
                return viewHolder;
            }, R.layout.item_audio_player);
            fragment.getPlaylistRecycler().setAdapter(adapter);
        }
    }

    @Override
    public void onSecondaryAction() {
        // On a row tap the current track's end is reported before the start broadcast and the
        // switch, and the tap is then tracked with the item's ci and row position.
        fragment.getPlaylistRecycler().addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideosBean videosBean = (VideosBean) adapter.getItem(position);
                reportPlayEnd();
                PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
                playItem(videosBean);
                VideoTrackHelper.reportPlayerMediaActionDefault("集数", "选集", videosBean.ci, position,
                        playlist);
            }
        });

        LiveEventBus.get(ChangePlaybackEvent.class).observe(fragment.getFragment(), mPlaybackEventObserver);

        LiveEventBus.get(ChangeVideoStateEvent.class).observe(fragment.getFragment(), mVideoStateObserver);
        model.getMediaAggregationData().observe(fragment.getFragment(), mediaAggObserver);
    }

    /**
     * Events are ignored unless this controller's playlist is the one playing. Prev and next
     * rebuild the UI from the manager's current video, and service create and release are
     * forwarded to the audio view.
     */
    private Observer<ChangePlaybackEvent> mPlaybackEventObserver = event -> {
        if (event == null) {
            return;
        }
        if (!isSamePlaying()) {
            return;
        }
        String action = event.action;
        Logger2.log(TAG, "mPlaybackEventObserver " + action);
        if ("com.xiaomi.children.video.service.prev".equals(action) ||
                "com.xiaomi.children.video.service.next".equals(action)) {
            // 跟新列表
            VideosBean currentVideo2 = getPlayingVideo();
            refreshPlayerUi(currentVideo2);
        } else if ("com.xiaomi.children.video.service.create".equals(action)) {
            fragment.getPlaylistAudioView().onPlayerServiceCreated();
        } else if ("com.xiaomi.children.video.service.release".equals(action)) {
            fragment.getPlaylistAudioView().onPlayerServiceReleased();
        }
    };

    /**
     * Same guard as the playback observer, except that the media info error always passes. State 6
     * shows at most one VIP tip at a time; the reference is cleared by dismiss, confirm or cancel.
     * State 9 toasts the error code only for an HttpException.
     */
    private Observer<ChangeVideoStateEvent> mVideoStateObserver = event -> {
        if (event == null) {
            return;
        }
        if (!isSamePlaying() && event != mediaInfoErrorEvent) {
            return;
        }
        int videoState = event.mVideoState;
        Logger2.log(TAG, "videoState = " + videoState);
        if (videoState == 6) {
            if (vipTipDialog == null) {
                vipTipDialog = VipTipHelper.showVipTipDialog(fragment.getContext(),
                        alertCallback, playlist);
                // DismissListener clears vipTipDialog so a later state 6 event can show a fresh
                // tip.
                vipTipDialog.setOnDismissListener(new DismissListener(this));
            }
        } else if (videoState == 9) {
            Object mArguments = event.mArguments;
            if (mArguments instanceof HttpException) {
                if (mArguments != null) {
                    HttpException absHttpException = (HttpException) mArguments;
                    ToastUtils.showToast(fragment.getContext().getString(R.string.audio_play_url_error,
                            absHttpException.getErrCode()));
                }
            }
        }
    };

    public boolean checkCopyRight(VideosBean videosBean) {
        if (!isSamePlaying()) {
            return playlist == null ? true : playlist.hasCopyRight(videosBean);
        }
        return MediaDataManager.getInstance().isVideoValid(videosBean);
    }

    /**
     * In shared mode the saved history for the album, if any, picks the item, and the service is
     * restarted with autoplay. In local mode the item comes from albumId and playSource, and the
     * view holders are put in their initial state.
     */
    public void initVideo() {
        Logger2.log(TAG, "initVideo");
        VideosBean videosBean;
        if (isSamePlaying()) {
            PlayHistory history = MediaDataManager.getInstance().loadHistory(albumId);
            if (history != null) {
                videosBean = findVideo(history.mediaid, history.ci);
            } else {
                videosBean = findVideo(albumId, playSource);
            }
            AudioInfoViewHolder.setInitialState(false);
            initMediaData(true);

        } else {
            AudioInfoViewHolder.setInitialState(true);
            videosBean = findVideo(albumId, playSource);
        }

        if (videosBean == null) {
            Logger2.log(TAG, "服务器没有剧集列表......");
            return;
        }
        playIfAllowed(videosBean);
    }

    public void playIfAllowed(VideosBean videosBean) {
        refreshPlayerUi(videosBean);
        if (!checkCopyRight(videosBean)) {
            ToastUtils.showToast(R.string.video_play_no_has_copy_right);
            return;
        }
        if (isSamePlaying()) {
            MainThreadUtils.post(startServiceTask);
        } else {
            loadMediaInfo(findVideo(albumId, playSource));
        }

    }

    /**
     * A single instance is kept so the same Runnable that was posted can be removed by release.
     */
    private Runnable startServiceTask = new Runnable() {
        @Override
        public void run() {
            PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.play");
        }
    };

    /**
     * In local mode the locally held item is taken over first. Either way, a start broadcast
     * follows.
     */
    public void resume() {
        if (!isSamePlaying()) {
            reportPlayEnd();
            playItem(getPlayingVideo());
        }
        AudioInfoViewHolder.setInitialState(false);
        PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
    }

    public VideosBean getPlayingVideo() {
        if (isSamePlaying()) {
            return MediaDataManager.getInstance().getCurrentVideo();
        }
        return currentVideo;
    }

    /**
     * Returns null for a null video and, in local mode, when no playlist has been set.
     */
    public MediaBean getMediaBean(VideosBean videosBean) {
        if (videosBean == null) {
            return null;
        }
        MediaBean mediaBean = null;
        if (isSamePlaying()) {
            mediaBean = MediaDataManager.getInstance().getMedia(videosBean.mediaid, videosBean.ci);
        } else {
            if (playlist != null) {
                mediaBean = playlist.getMedia(videosBean.mediaid, videosBean.ci);
            }
        }
        return mediaBean;
    }

    /**
     * In local mode with a playlist, the locally held item becomes the manager's current video and
     * the service starts without autoplay. The start broadcast is always sent before the prev
     * broadcast, and both are sent even without a playlist.
     */
    public void playPrev() {
        AudioInfoViewHolder.setInitialState(false);
        if (!isSamePlaying()) {
            if (playlist != null) {
                reportPlayEnd();
                VideosBean currentVideo = getPlayingVideo();
                MediaDataManager.getInstance().setCurrentVideo(currentVideo);
                initMediaData(false);
                if (itemClickListener != null) {
                    itemClickListener.onSimpleItemClick(null, null, 0);
                }
            }
        }
        PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
        PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.prev");
    }

    /**
     * Same order as playPrev, except that autoplay is on when the current item is the playlist's
     * selected video.
     */
    public void playNext() {
        AudioInfoViewHolder.setInitialState(false);
        if (!isSamePlaying()) {
            if (playlist != null) {
                reportPlayEnd();
                VideosBean currentVideo = getPlayingVideo();
                MediaDataManager.getInstance().setCurrentVideo(currentVideo);
                initMediaData(currentVideo == playlist.getSelectedVideo());
                if (itemClickListener != null) {
                    itemClickListener.onSimpleItemClick(null, null, 0);
                }
            }
        }
        PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.start");
        PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.next");
    }

    /**
     * In local mode the current item is taken over before the pause broadcast goes out.
     */
    public void pause() {
        if (!isSamePlaying()) {
            playItem(getPlayingVideo());
        }
        AudioInfoViewHolder.setInitialState(false);
        PlayerManager.getInstance().sendBroadcastAction(fragment.getContext(), "com.xiaomi.children.video.service.pause");
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * In local mode this also stores the result, which may be null, as currentVideo, so
     * getPlayingVideo changes as a side effect.
     */
    public VideosBean findVideo(long videoId, String ci) {
        VideosBean videosBean;
        if (isSamePlaying()) {
            videosBean = MediaDataManager.getInstance().loadVideo(videoId, ci);
        } else {
            // 现在目录，正在播放A 进入的是B
            if (playlist != null) {
                videosBean = playlist.findVideoById(videoId, ci);
                setCurrentVideo(videosBean);
            } else {
                videosBean = null;
            }
        }
        return videosBean;
    }

    /**
     * Does nothing without saved history for the album. Otherwise the stored mediaid and ci select
     * the item, which is shown and then played.
     */
    public void restorePlayHistory() {
        PlayHistory history = MediaDataManager.getInstance().loadHistory(albumId);
        if (history == null) {
            return;
        }
        VideosBean videosBean = findVideo(history.mediaid, history.ci);
        refreshPlayerUi(videosBean);
        playItem(videosBean);
    }

    /**
     * The pending play post is removed only in shared mode and only when the playing item resolves
     * to a media bean.
     */
    public void release() {
        if (!isSamePlaying()) {
            return;
        }
        Logger2.log(TAG, "onDestroy");
        VideosBean playingVideo = getPlayingVideo();
        MediaBean mediaBean = getMediaBean(playingVideo);
        if (mediaBean == null) {
            return;
        }
        MainThreadUtils.removeCallbacks(startServiceTask);
    }

    /**
     * May return null in local mode when no playlist has been set.
     */
    public List<VideosBean> getVideoList() {
        List<VideosBean> videoList = null;
        if (isSamePlaying()) {
            videoList = MediaDataManager.getInstance().getVideoList();
        } else {
            videoList = playlist == null ? null : playlist.getVideos();
        }
        return videoList;
    }

    /**
     * Relies on the adapter created in the constructor.
     */
    public void refreshMediaList() {
        List<VideosBean> videos = getVideoList();
        adapter.setNewData(videos);
    }

    public void setPlaylist(MediaDataHolder playlist) {
        this.playlist = playlist;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    /**
     * The id is also passed to the view model as its playlist id.
     */
    public void setVideoId(long videoId) {
        this.videoId = videoId;
        model.setPlayListId(videoId);
    }

    public void setCurrentVideo(VideosBean videosBean) {
        this.currentVideo = videosBean;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A videoId of 0 is treated as unset.
     */
    public boolean hasVideoId() {
        return videoId != 0;
    }

    /**
     * A null or empty list counts as single, so null gives true, one item gives true and three
     * items give false.
     */
    public boolean isSingleEpisode() {
        List<VideosBean> videos = getVideoList();
        boolean isSingle = false;
        if (CollectionUtils.isEmpty(videos)) {
            // 没有数据
            return true;
        }
        isSingle = videos.size() == 1;
        return isSingle;
    }

    /**
     * The manager compares albumId, videoId and the playlist key against what it currently holds.
     */
    public boolean isSamePlaying() {
        boolean isSame = MediaDataManager.getInstance().isCurrent(albumId, videoId, playlist.getKey());
        Logger2.log(TAG, "isSame = " + isSame);
        return isSame;
    }
}
