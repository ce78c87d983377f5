/*
 * Runs an audio playback screen. It parses its arguments, builds an AudioPlayerController2 that
 * reaches the shared MediaDataHolder and views through this host's getters, and then fills that
 * holder from two sources: a local database read first, and then a remote list request. The remote
 * request starts only when the local read answers, or when reload is tapped. One observer,
 * mediaListObserver, takes each remote result and picks a branch by item type and page status.
 * LiveEventBus events keep the title, the bookmark and playlist buttons and the last-play banner
 * in step with the controller and with other screens.
 */
package com.xiaomi.children.video.fragment;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.EXOAudioView;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerManager;
import com.mi.playerlib.listener.PlayerControlListener;
import com.lanmera.baseutil.CrashInitializer;
import com.mi.playerlib.util.ActivityUtils;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.AudioAlbumBean;
import com.xiaomi.businesslib.beans.PlayHistory;
import com.xiaomi.businesslib.beans.SingleMediaVideoBean;
import com.xiaomi.businesslib.beans.MediaContentBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.beans.MediaContentListBean;
import com.xiaomi.businesslib.ui.BeanListItem;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.database.EntityConverter;
import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaWithCis;
import com.xiaomi.businesslib.database.model.DataBaseModel;
import com.xiaomi.businesslib.dialog.NetworkAlertDialog;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.animationview.PressAnimButton;
import com.xiaomi.businesslib.view.animationview.PressAnimSuperButton;
import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.businesslib.view.animationview.ZoomTransImageView;
import com.xiaomi.businesslib.view.refresh.RefreshHeaderView;
import com.xiaomi.businesslib.view.refresh.SwipeToLoadLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.RefreshListener;
import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.businesslib.view.textview.RollTextView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.MineActivity;
import com.xiaomi.children.mine.event.DownloadDeleteEvent;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangeVideoAggregationEvent;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.AudioPlayerController2;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.VideoPlayerHost;
import com.xiaomi.children.video.model.MediaDataViewModel;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.model.VideoModel;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.children.video.util.PhoneNetTipUtil;
import com.xiaomi.children.video.view.AudioTimeView;
import com.xiaomi.children.video.view.VideoIntroView;
import com.xiaomi.children.video.view.VideoSettingView;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.NumberUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Audio player screen. It hosts a AudioPlayerController2 through the PlayerHost getters and shows
 * either a playlist (playlistId non-zero) or a single media. Local database entries load first,
 * and then the remote list. Pull-to-refresh and load-more route back into the media list observer.
 */
public class AudioPlayerFragment extends AppFragment implements FragmentHost, com.xiaomi.children.video.fragment.VideoPlayerHost, BaseQuickAdapter.RequestLoadMoreListener, RefreshListener {
    private static final String TAG = "AudioPlayerFragment";

    /**
     * ButterKnife binds the views below in onCreateView and releases them in onDestroyView through
     * unbinder, so they may only be touched between those two calls.
     */
    @BindView(R.id.audio_view)
    EXOAudioView mAudioView;
    @BindView(R.id.sb_audio_intro)
    PressAnimButton mTvAudioIntro;
    @BindView(R.id.iv_play_list)
    ZoomTransImageView mIvPlayList;
    @BindView(R.id.iv_audio_collect)
    ZoomTransImageView mIvAudioCollect;
    @BindView(R.id.iv_audio_download)
    TextView mAudioMyDownload;
    @BindView(R.id.iv_change_video)
    ZoomTransImageView mIvChangeVideo;
    @BindView(R.id.iv_audio_back)
    PressZoomImageView mIvAudioBack;
    @BindView(R.id.iv_video_setting)
    ImageView mIvVideoSetting;
    @BindView(R.id.ll_audio_function)
    LinearLayout mLlAudioFunction;
    @BindView(R.id.tv_audio_origin)
    TextView mTvAudioOrigin;
    @BindView(R.id.sb_audio_target_1)
    PressAnimSuperButton mSbAudioTarget1;
    @BindView(R.id.sb_audio_target_2)
    PressAnimSuperButton mSbAudioTarget2;
    @BindView(R.id.sb_audio_target_3)
    PressAnimSuperButton mSbAudioTarget3;
    @BindView(R.id.tv_audio_title)
    TextView mTvAudioTitle;
    @BindView(R.id.iv_audio_time)
    ImageView mIvAudioTime;
    @BindView(R.id.swipe_target)
    RecyclerView mSwipeTarget;
    @BindView(R.id.swipe_refresh_header)
    RefreshHeaderView mSwipeRefreshHeader;
    @BindView(R.id.audio_stl_layout)
    SwipeToLoadLayout mAudioStlLayout;
    @BindView(R.id.tv_last_play)
    RollTextView mTvLastPlay;
    @BindView(R.id.rl_audio_list)
    RoundLinearLayout mRlAudioList;

    /**
     * Returned by ButterKnife.bind in onCreateView. onDestroyView unbinds it after the controller
     * has been destroyed.
     */
    Unbinder unbinder;

    /**
     * These models are fetched from ViewModelProviders in onCreate, so they are scoped to this
     * fragment.
     */
    VideoModel videoModel;
    MineModel mineModel;
    MediaDataViewModel mediaDataModel;

    /**
     * Shared list state. initData creates a fresh holder and hands it to the controller. Initial
     * loads replace its contents with setDataSource, while load-more and refresh pages merge into
     * it with syncFrom or syncFromSeries.
     */
    MediaDataHolder playerData;

    // playlist info
    long mediaId;
    /**
     * A non-zero value puts the screen in playlist mode (see isPlaylistMode). Playlist mode
     * selects the playlist loaders, shows the playlist toggle instead of collect, and enables
     * load-more but not refresh.
     */
    long playlistId;
    /**
     * Comes from the "index" argument and defaults to 1. It is sent as the page for playlist
     * requests and is also handed to the controller as its source type.
     */
    int pageIndex;
    /**
     * Episode key from the arguments. Together with mediaId it picks the media whose title and
     * goals updateCurrentMedia shows.
     */
    String ci;
    /**
     * A value of 0 selects the video loaders and the first page-view label. A value of 3 enables
     * refresh and load-more outside playlists and hides the switch-to-video button. Any other
     * value uses the audio loaders.
     */
    int mediaType;
    /**
     * Defaults to 2 when the argument is absent. It is only passed on to the controller as its
     * page source.
     */
    int intentFrom;
    /**
     * Set after a successful list response, so onResume re-reports the page view only once content
     * has been shown.
     */
    boolean hasLoaded;
    /**
     * Created in initView when absent, and destroyed and set to null in onDestroyView. The null
     * checks in checkCopyRight and onNetworkChanged cover the period after teardown.
     */
    private AudioPlayerController2 playbackController;
    /**
     * Holds the bookmark, playlist and play-history state. updateRightView writes it; the click
     * handlers and the history lookups read it.
     */
    private VideoAggregationModel aggregationModel;
    private DataBaseModel databaseModel;
    private AudioAlbumBean pageBean; // paged data of the initial load, restored on last-play click

    /**
     * Fired by VideosBean posts on LiveEventBus, so announcing a video elsewhere switches the
     * title and goals to that video's media. A null post is ignored.
     */
    private Observer<VideosBean> videoObserver = bean -> {
        if (bean == null) {
            return;
        }
        updateMediaInfo(bean.mediaid, bean.ci);
    };

    /**
     * Applies bookmark and playlist changes announced on the bus. Events without a
     * MediaAggregationBean are dropped.
     */
    private Observer<ChangeVideoAggregationEvent> aggregationObserver = event -> {
        MediaAggregationBean mediaAggregationBean = event.mediaAggregationBean;
        if (mediaAggregationBean == null) {
            return;
        }
        updateRightView(mediaAggregationBean);
    };
    /**
     * Reacts only to state 11 events that carry a PlayHistory. The banner is hidden first. For an
     * item-type-4 holder, it is shown again only if the history entry is already in the loaded
     * list and nothing is playing. Otherwise the page holding the history entry is requested.
     */
    private Observer<ChangeVideoStateEvent> videoStateObserver = event -> {
        Logger2.info(TAG, "videoState = " + event.mVideoState);
        if (event != null && event.mVideoState == 11) {
            PlayHistory playHistory = (PlayHistory) event.mArguments;
            mTvLastPlay.setVisibility(View.GONE);
            if (playHistory != null) {
                if (playerData.getItemType() == 4) {
                    // look up the history video in the loaded list
                    VideosBean videoAtIndex = playbackController.findVideoBean(mediaId, playHistory.ci);
                    if (videoAtIndex != null && !PlayerManager.getInstance().isPlaying()) {
                        showLastPlay(videoAtIndex);
                    } else {
                        // load the page holding the history video
                        jumpToHistoryPage();
                    }
                }

            }
        }
    };

    /**
     * First local read. After conversion it starts the remote list load (load = true).
     */
    private Observer<Resource<MediaWithCis>> localMediaObserver = response -> {
        loadLocalMedia(response, true);
    };

    /**
     * Re-read after a download is deleted. It only swaps the local video list into the controller
     * and does not request the remote list again.
     */
    private Observer<Resource<MediaWithCis>> refreshLocalObserver = response -> {
        loadLocalMedia(response, false);
    };

    /**
     * Single sink for remote list responses. The branch is chosen by the response's item type.
     * Types 2 and 3 use isHasMore to tell a full replacement from an appended page, and type 4
     * uses isType1, isType2 and isType3.
     */
    private Observer<Resource<BeanListItem>> mediaListObserver = new Observer<Resource<BeanListItem>>() {
        @Override
        public void onChanged(@Nullable Resource<BeanListItem> response) {
            if (response.isSuccess()) {
                BeanListItem mediaListBean = response.data;
                Logger2.info(TAG, "getMediaType = " + mediaListBean.getItemType());
                // Type 1 is an unpaged list. An empty list shows the offline text and stops;
                // otherwise the holder is replaced and the controller rebuilt.
                if (mediaListBean.getItemType() == 1) {
                    setTitleVisibility(View.GONE);
                    if (mediaListBean.isEmpty()) {
                        showState(StatefulFrameLayout.State.EMPTY);
                        setEmptyText(getString(R.string.video_play_has_off));
                        return;
                    } else {
                        showState(StatefulFrameLayout.State.SUCCESS);
                        // setDataSource must come before refreshData, initVideo and
                        // updateCurrentMedia, because the controller and updateMediaInfo both read
                        // the holder.
                        playerData.setDataSource(mediaListBean);
                        playbackController.refreshData();
                        playbackController.initVideo();
                        updateCurrentMedia();
                        reportPageView();
                    }
                } else if (mediaListBean.getItemType() == 2) {
                    MediaContentListBean contentListBean = (MediaContentListBean) mediaListBean;
                    // When isHasMore is true, the response is treated as a first load that
                    // replaces the holder. When it is false, it is treated as a load-more page
                    // that is appended, and an empty page ends load-more.
                    if (contentListBean.isHasMore()) {
                        setTitleVisibility(View.GONE);
                        if (contentListBean.isEmpty()) {
                            showState(StatefulFrameLayout.State.EMPTY);
                            return;
                        } else {
                            playerData.setDataSource(contentListBean);
                            playbackController.refreshData();
                            playbackController.initVideo();
                            updateCurrentMedia();
                            // SUCCESS is posted to the audio view's message queue, so the state
                            // switches on a later main-thread message rather than inside this
                            // callback, unlike type 1.
                            mAudioView.post(() -> {
                                showState(StatefulFrameLayout.State.SUCCESS);
                            });
                            reportPageView();
                        }
                    } else {
                        // Append path: the adapter is told the load finished, then the items are
                        // merged and the controller is notified of the insertion.
                        BaseQuickAdapter adapter = (BaseQuickAdapter) mSwipeTarget.getAdapter();

                        if (contentListBean.isEmpty()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                            playerData.syncFrom(contentListBean);
                            playbackController.notifyInsertData();
                        }
                    }

                } else if (mediaListBean.getItemType() == 3) {
                    // Type 3 follows the same rules as type 2, using a MediaContentBean.
                    MediaContentBean seriesBean = (MediaContentBean) mediaListBean;
                    if (seriesBean.isHasMore()) {
                        setTitleVisibility(View.GONE);
                        if (seriesBean.isEmpty()) {
                            showState(StatefulFrameLayout.State.EMPTY);
                            return;
                        } else {
                            playerData.setDataSource(seriesBean);
                            playbackController.refreshData();
                            playbackController.initVideo();
                            updateCurrentMedia();
                            mAudioView.post(() -> {
                                showState(StatefulFrameLayout.State.SUCCESS);
                            });
                            reportPageView();
                        }
                    } else {
                        BaseQuickAdapter adapter = (BaseQuickAdapter) mSwipeTarget.getAdapter();
                        if (seriesBean.isEmpty()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                            playerData.syncFrom(seriesBean);
                            playbackController.notifyInsertData();
                        }
                    }
                } else if (mediaListBean.getItemType() == 4) {
                    // Type 4 is paged. The bean's status flags separate an initial load (isType1),
                    // a pull-to-refresh page (isType2) and a load-more page (isType3).
                    AudioAlbumBean pagedBean = (AudioAlbumBean) mediaListBean;
                    Logger2.info(TAG, "pageStatus = " + pagedBean.getType());
                    Logger2.info(TAG, "RefreshMorePage = " + pagedBean.getLoadedPage());

                    if (pagedBean.isType1()) {
                        // initial load
                        setTitleVisibility(View.GONE);
                        // Kept even when the page is empty; onLastPlayClick needs it later to
                        // install this page.
                        pageBean = pagedBean;
                        int pageNum = pagedBean.getPage();
                        // Only an empty first page counts as offline. An empty later page still
                        // takes the success path.
                        if (mediaListBean.isEmpty() && pageNum == 1) {
                            // page offline
                            showState(StatefulFrameLayout.State.EMPTY);
                            setEmptyText(getString(R.string.video_play_has_off));
                            reportPageView();
                        } else {
                            showState(StatefulFrameLayout.State.SUCCESS);
                            // Page 1 replaces the holder directly. For a later page with nothing
                            // playing, the holder is left as is, the positions are reset to 1, 1
                            // and 0, and the matching history entry gets the banner. With playback
                            // running, the page is installed and the controller re-locates the
                            // history entry.
                            if (pageNum == 1) {
                                playerData.setDataSource(pagedBean);
                                playbackController.refreshData();
                                playbackController.initVideo();
                                reportPageView();
                            } else {
                                if (!PlayerManager.getInstance().isPlaying()) {
                                    // reset page info
                                    mediaDataModel.setVideoPosition(1);
                                    mediaDataModel.setAudioPosition(1);
                                    mediaDataModel.setRadioPosition(0);
                                    // check last played in current page list, show title
                                    resumeLastPlayedInList(pagedBean);
                                } else {
                                    playerData.setDataSource(pagedBean);
                                    playbackController.refreshDataAndLocatePlayHistory();
                                }

                            }
                            // Runs for both page 1 and later pages, after the holder may have
                            // changed.
                            updateCurrentMedia();
                        }

                        // Pull-to-refresh is turned off after each initial load. A later isType2
                        // response or onLastPlayClick can turn it back on.
                        setRefreshEnabled(false);
                    } else if (pagedBean.isType2()) {
                        // load from refresh
                        mAudioStlLayout.setRefreshing(false);
                        // An empty refresh page leaves the list unchanged, but the refresh switch
                        // below is still updated.
                        if (!mediaListBean.isEmpty()) {
                            playerData.syncFromSeries(mediaListBean);
                            playbackController.refreshAdapter();
                        }

                        // Example: a refresh response whose getLoadedPage() is 3 keeps refresh
                        // enabled, while one reporting 1 disables it.
                        setRefreshEnabled(pagedBean.getLoadedPage() != 1);

                    } else if (pagedBean.isType3()) {
                        // load more
                        MultiItemQuickAdapter adapter = (MultiItemQuickAdapter) mSwipeTarget.getAdapter();
                        // Unlike types 2 and 3, the items are merged and the insert is notified
                        // before loadMoreComplete.
                        if (mediaListBean.isEmpty()) {
                            adapter.loadMoreEnd();
                        } else {
                            playerData.syncFrom(mediaListBean);
                            playbackController.notifyInsertData();
                            adapter.loadMoreComplete();
                        }
                    }
                }
                // Set for every successful response, including empty ones.
                hasLoaded = true;
            } else if (response.isError()) {
                BeanListItem mediaListBean = response.data;
                // Errors on full loads show FAILED with the title visible, and showError may
                // replace the text. Errors on appended pages only call loadMoreFail, so the
                // existing list stays.
                if (mediaListBean.getItemType() == 1) {
                    setTitleVisibility(View.VISIBLE);
                    showState(StatefulFrameLayout.State.FAILED);
                    showError(response.getException());
                } else if (mediaListBean.getItemType() == 2) {
                    MediaContentListBean contentListBean = (MediaContentListBean) mediaListBean;
                    if (contentListBean.isHasMore()) {
                        setTitleVisibility(View.VISIBLE);
                        showState(StatefulFrameLayout.State.FAILED);
                        showError(response.getException());
                    } else {
                        ((BaseQuickAdapter) mSwipeTarget.getAdapter()).loadMoreFail();
                    }
                } else if (mediaListBean.getItemType() == 4) {
                    AudioAlbumBean pagedBean = (AudioAlbumBean) mediaListBean;
                    Logger2.info(TAG, "failed pageStatus = " + pagedBean.getType());
                    if (pagedBean.isType1()) {
                        // Only a failing first page shows FAILED. A failed initial load of a later
                        // page leaves the screen unchanged.
                        if (pagedBean.getPage() == 1) {
                            // first page error
                            setTitleVisibility(View.VISIBLE);
                            showState(StatefulFrameLayout.State.FAILED);
                            showError(response.getException());
                        }
                    } else if (pagedBean.isType2()) {
                        // load from refresh
                        mAudioStlLayout.setRefreshing(false);
                    } else if (pagedBean.isType3()) {
                        // load more
                        ((BaseQuickAdapter) mSwipeTarget.getAdapter()).loadMoreFail();
                    }


                } else if (mediaListBean.getItemType() == 3) {
                    MediaContentBean seriesBean = (MediaContentBean) mediaListBean;
                    if (seriesBean.isHasMore()) {
                        setTitleVisibility(View.VISIBLE);
                        showState(StatefulFrameLayout.State.FAILED);
                        showError(response.getException());
                    } else {
                        ((BaseQuickAdapter) mSwipeTarget.getAdapter()).loadMoreFail();
                    }
                }
            } else if (response.isLoading()) {
                // Any loading response switches the whole screen to LOADING, whatever its item
                // type.
                showState(StatefulFrameLayout.State.LOADING);
            }
        }
    };

    /**
     * The load-more listener is attached only when enabling. Disabling just clears the adapter
     * flag and leaves any earlier listener registered.
     */
    private void setLoadMoreEnabled(boolean enabled) {
        MultiItemQuickAdapter multiItemQuickAdapter = (MultiItemQuickAdapter) mSwipeTarget.getAdapter();
        if (enabled) {
            multiItemQuickAdapter.setOnLoadMoreListener(this, mSwipeTarget);
        }
        multiItemQuickAdapter.setEnableLoadMore(enabled);
    }

    /**
     * Re-registers this fragment as the refresh listener on every call, whichever way the switch
     * goes.
     */
    private void setRefreshEnabled(boolean enabled) {
        mAudioStlLayout.setRefreshEnabled(enabled);
        mAudioStlLayout.setOnRefreshListener(this);
    }

    /**
     * Scans the page in order and shows the banner for the first entry whose ci equals the
     * aggregation bean's inPlayHistory ci. Nothing happens when the bean, the list or the history
     * is missing, or when no ci matches.
     */
    private void resumeLastPlayedInList(AudioAlbumBean pagedBean) {
        List<VideosBean> videos = pagedBean.getVideos();
        MediaAggregationBean mediaAggregationBean = aggregationModel.getAggregationBean();
        if (mediaAggregationBean == null || videos == null) {
            return;
        }
        PlayHistory inPlayHistory = mediaAggregationBean.inPlayHistory;
        if (inPlayHistory == null) {
            return;
        }
        for (int i = 0; i < videos.size(); i++) {
            VideosBean video = videos.get(i);
            if (inPlayHistory.ci.equals(video.ci)) {
                showLastPlay(video);
                return;
            }
        }
    }


    /**
     * The host is finished only when ActivityUtils reports it alive.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (ActivityUtils.isActivityAlive(activity)) {
            activity.finish();
        }
    }

    /**
     * Converts a database MediaWithCis into VideosBeans; a missing result, media or ci list gives
     * an empty list. With load true (first read), the remote list is requested before the local
     * videos are handed over. With load false, only the local list is replaced. The second
     * setVideos argument tells these two cases apart. An error result still starts the remote load
     * on the first read.
     */
    private void loadLocalMedia(Resource<MediaWithCis> response, boolean load) {
        if (response.isSuccess()) {
            SingleMediaVideoBean localMediaBean = new SingleMediaVideoBean();
            MediaWithCis dataBaseResult = response.data;
            if (dataBaseResult != null) {
                if (dataBaseResult.media != null) {
                    List<CiEntity> dataBaseResultCiList = dataBaseResult.cis;
                    if (dataBaseResultCiList != null) {
                        List<VideosBean> videoBeans = EntityConverter.toVideosBeans(dataBaseResultCiList);
                        localMediaBean.mediaBean = EntityConverter.toMediaBean(dataBaseResult.media);
                        localMediaBean.setVideoList(videoBeans);
                    }
                }
            }

            // The null check covers a bean whose video list was never set, so the controller
            // always receives a list.
            List<VideosBean> videoBeans = localMediaBean.getVideoList();
            if (videoBeans == null) {
                videoBeans = new ArrayList<>();
            }
            if (load) {
                loadMediaList();
                playbackController.setVideos(videoBeans, false);
            } else {
                playbackController.setVideos(videoBeans, true);
            }
            Logger2.info(TAG, "mLocalMediaCiList success");
        } else if (response.isError()) {
            Logger2.info(TAG, "mLocalMediaCiList ERROR");
            if (load) {
                loadMediaList();
            }
        }
    }

    /**
     * Only error code 13 changes the state text, to the offline message. Other codes keep the base
     * class's failure view.
     */
    private void showError(HttpException exception) {
        if (exception == null) {
            return;
        }
        if (exception.getErrCode() == 13) {
            setStateText(getString(R.string.video_play_has_off), "", false);
        }
    }

    /**
     * Calls onRefresh when the shared holder has item type 4, MediaDataManager reports isFirst,
     * and its play state is not 1. Example: type 4, isFirst true and play state 2 refreshes; play
     * state 1, or a null holder (treated as type -1), does not. onRefresh itself acts only for
     * mediaType 3 outside playlist mode.
     */
    private void refreshIfTopVideo() {
        MediaDataHolder holder = MediaDataManager.getInstance().getMediaDataHolder();
        int mediaType = holder == null ? -1 : holder.getItemType();
        boolean isTopVideo = MediaDataManager.getInstance().isFirst();
        int refreshPage = MediaDataManager.getInstance().getPlayState();
        Logger2.info(TAG, "mediaType = " + mediaType);
        Logger2.info(TAG, "isTopVideo = " + isTopVideo);
        Logger2.info(TAG, "refreshPage = " + refreshPage);
        if (mediaType == 4 && isTopVideo && refreshPage != 1) {
            // refresh current page
            onRefresh();
        }
    }

    /**
     * Gate used by collect, timer, settings and switch-to-video. It returns false without a
     * controller, and false with a toast when the controller reports its current video as not
     * playable.
     */
    private boolean checkCopyRight() {
        if (playbackController == null) {
            return false;
        }

        if (!playbackController.isPlayable(playbackController.getCurrentVideo())) {
            ToastUtils.showToast(R.string.video_play_no_has_copy_right);
            return false;
        }

        return true;
    }

    private void hideLastPlay() {
        mTvLastPlay.setVisibility(View.GONE);
    }

    private boolean isPlaylistMode() {
        return playlistId != 0;
    }

    private boolean isRefreshing() {
        return mAudioStlLayout.isRefreshing();
    }

    /**
     * load the playlist page or the single media list
     */

    private void loadMediaList() {
        // Playlist mode passes pageIndex and false as the last argument, unlike
        // onLoadMoreRequested which passes true. Single media use the detail loaders with mediaId.
        // mediaType 0 picks the video loaders and any other value the audio loaders. Each call
        // observes the LiveData it returns with this fragment's lifecycle.
        if (isPlaylistMode()) {
            if (mediaType == 0) {
                mediaDataModel.loadVideoPlayList(playlistId, pageIndex, false).observe(this, mediaListObserver);
            } else {
                mediaDataModel.loadAudioPlayList(playlistId, pageIndex, false).observe(this, mediaListObserver);
            }
        } else {
            if (mediaType == 0) {
                mediaDataModel.loadVideoDetail(mediaId).observe(this, mediaListObserver);
            } else {
                mediaDataModel.loadAudioDetail(mediaId).observe(this, mediaListObserver);
            }
        }

    }

    /**
     * Entry point of the first load. initData calls it, and localMediaObserver calls loadMediaList
     * once the database answers.
     */
    private void loadLocalData() {
        Logger2.info(TAG, "loadLocalData");
        databaseModel.getMediaWithCis(mediaId).observe(this, localMediaObserver);
    }

    /**
     * Defaults for missing keys are playListId 0 (not a playlist), index 1, mediaType 0 and
     * intent_from 2. Without an arguments bundle, the fields keep their current values. mediaId
     * arrives as a string and is parsed with Long.valueOf.
     */
    private void parseArguments() {
        Logger2.info(TAG, "parse intent");
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        String mediaIdString = arguments.getString("mediaId");
        String ciArg = arguments.getString("ci");
        long playlistIdArg = arguments.getLong("playListId", 0L);
        int pageIndexArg = arguments.getInt("index", 1);
        int mediaTypeArg = arguments.getInt("mediaType", 0);
        int intentFromArg = arguments.getInt("intent_from", 2);
        Logger2.info(TAG, "mediaId = " + mediaIdString);
        Logger2.info(TAG, "playlistId = " + playlistIdArg);
        Logger2.info(TAG, "mPageIndex = " + pageIndexArg);
        Logger2.info(TAG, "mCi = " + ciArg);
        Logger2.info(TAG, "mMediaType = " + mediaTypeArg);

        pageIndex = pageIndexArg;
        ci = ciArg;
        playlistId = playlistIdArg;
        mediaId = Long.valueOf(mediaIdString);
        mediaType = mediaTypeArg;
        intentFrom = intentFromArg;
    }

    /**
     * Parses the shared history's ci as a number and asks the model for the page containing it
     * when that page lies past playerData.getTotalCount(). Example: ci "120" gives 120 / 50 + 1 =
     * 3, so with a total count of 2, updateAudioProgress(mediaId, 3) is called; a count of 3 or
     * more does nothing. A parse result of -1 skips the jump. An aggregation bean and a type-4
     * holder are both required.
     */
    private void jumpToHistoryPage() {
        MediaAggregationBean mediaAggregationBean = aggregationModel.getAggregationBean();
        if (mediaAggregationBean == null) {
            return;
        }
        PlayHistory history = MediaDataManager.getInstance().getPlayHistory();
        if (history != null) {
            // find page and jump
            if (playerData.getItemType() == 4) {
                int currPage = playerData.getTotalCount();
                Logger2.info(TAG, "currPage = " + currPage);
                int index = (int) NumberUtils.parseLong(history.ci);
                if (index != -1) {
                    int targetPage = index / 50 + 1;
                    Logger2.info(TAG, "targetPage = " + targetPage);
                    if (targetPage > currPage) {
                        // load history page again
                        mediaDataModel.updateAudioProgress(mediaId, targetPage);
                    }
                }
            }
        }
    }

    /**
     * Works only after an initial type-4 load has stored pageBean. If the holder's total count is
     * below that page number, the saved page number, status and loaded page are written back into
     * the model positions. The page then becomes the data source, refresh is re-enabled, and the
     * controller is rebuilt before restoreLastPlay. Otherwise restoreLastPlay alone runs on the
     * current list.
     */
    private void onLastPlayClick() {
        if (pageBean == null) {
            return;
        }
        mTvLastPlay.setVisibility(View.GONE);
        if (playerData.getTotalCount() < pageBean.getPage()) {
            // restore pageData values
            mediaDataModel.setVideoPosition(pageBean.getPage());
            mediaDataModel.setAudioPosition(pageBean.getType());
            mediaDataModel.setRadioPosition(pageBean.getLoadedPage());

            playerData.setDataSource(pageBean);
            setRefreshEnabled(true);

            playbackController.initVideo();
            playbackController.restoreLastPlay();
        } else {
            playbackController.restoreLastPlay();
        }
    }


    // refresh local data when delete local data
    private void refreshLocalData() {
        Logger2.info(TAG, "refreshLocalData");
        databaseModel.getMediaWithCis(mediaId).observe(this, refreshLocalObserver);
    }

    /**
     * Rolling starts before the banner becomes visible. The text is built from the entry's
     * getVideoTitle(true).
     */
    private void showLastPlay(VideosBean videoBean) {
        mTvLastPlay.startRolling();
        mTvLastPlay.setVisibility(View.VISIBLE);
        mTvLastPlay.setText(getString(R.string.video_last_play, videoBean.getVideoTitle(true)));
    }

    /**
     * Sends page_view only when the holder has a first media. The media-type label is set for
     * mediaType 0 and 3 and left empty for any other value. The VIP and free-card states are read
     * from VipPageInfo at report time.
     */
    private void reportPageView() {
        MediaBean mediaBean = playerData.getFirstMedia();
        if (mediaBean != null) {
            String source = "";
            switch (mediaType) {
                case 0:
                    source = "视频转音频";
                    break;
                case 3:
                    source = "音频";
                    break;
            }

            new TrackEventBuilder().setBelongPage("播放页").setMediaId(String.valueOf(mediaBean.mediaid)).setMediaName(mediaBean.medianame).setMediaType(source).setVip(VipPageInfo.getInstance().getChildVipState()).setFreecard(VipPageInfo.getInstance().getMituVipState()).trackEvent("page_view");
        }
    }

    /**
     * The bean is stored in the model before both toggle buttons are re-enabled; the collect and
     * playlist click handlers disable them while a request is pending. The two drawables are
     * passed in swapped order depending on inBookmark and isPlayList.
     */
    private void updateRightView(MediaAggregationBean mediaAggregationBean) {
        if (mediaAggregationBean == null) {
            return;
        }
        Logger2.info(TAG, "fragment updateRightView isPlayList " + mediaAggregationBean.isPlayList);
        Logger2.info(TAG, "fragment updateRightView inBookmark " + mediaAggregationBean.inBookmark);
        aggregationModel.updateAggregationBean(mediaAggregationBean);
        mIvAudioCollect.setSwitchEnable(true);
        mIvPlayList.setSwitchEnable(true);

        if (mediaAggregationBean.inBookmark) {
            mIvAudioCollect.setImageResources(R.drawable.ic_big_collect_1, R.drawable.ic_big_collect_0);
        } else {
            mIvAudioCollect.setImageResources(R.drawable.ic_big_collect_0, R.drawable.ic_big_collect_1);
        }

        if (mediaAggregationBean.isPlayList) {
            mIvPlayList.setImageResources(R.drawable.ic_big_broadcast_1, R.drawable.ic_big_broadcast_0);
        } else {
            mIvPlayList.setImageResources(R.drawable.ic_big_broadcast_0, R.drawable.ic_big_broadcast_1);
        }
    }

    /**
     * Uses the ids from the arguments, not those of the currently selected item.
     */
    private void updateCurrentMedia() {
        updateMediaInfo(mediaId, ci);
    }


    /**
     * Looks up the media for this mediaId and ci in the holder, and returns early when it is
     * absent, leaving the previous title in place. Up to three goals fill the three buttons. Each
     * button carries its goal as a tag for the click handler.
     */
    private void updateMediaInfo(long mediaId, String ci) {
        MediaBean mediaBean = playerData.getMedia(mediaId, ci);
        if (mediaBean == null) {
            return;
        }

        mTvAudioTitle.setText(mediaBean.medianame);
        if (!TextUtils.isEmpty(mediaBean.cp_name)) {
            mTvAudioOrigin.setText(MessageFormat.format("内容来源: {0}", mediaBean.cp_name));
        }

        List<MediaBean.EduGoals> eduGoalsList = mediaBean.getEduGoals();
        // Example: with two goals, buttons 1 and 2 are shown and button 3 gets empty text, a null
        // tag and GONE. With no goals, all three become INVISIBLE, which keeps their space.
        if (eduGoalsList == null || eduGoalsList.size() == 0) {
            // hide if edu list is empty
            mSbAudioTarget1.setVisibility(View.INVISIBLE);
            mSbAudioTarget2.setVisibility(View.INVISIBLE);
            mSbAudioTarget3.setVisibility(View.INVISIBLE);
        } else {
            mSbAudioTarget1.setVisibility(View.VISIBLE);
            mSbAudioTarget1.setText(eduGoalsList.get(0).name);
            mSbAudioTarget2.setText(eduGoalsList.size() > 1 ? eduGoalsList.get(1).name : "");
            mSbAudioTarget3.setText(eduGoalsList.size() > 2 ? eduGoalsList.get(2).name : "");
            mSbAudioTarget1.setTag(eduGoalsList.get(0));
            mSbAudioTarget2.setTag(eduGoalsList.size() > 1 ? eduGoalsList.get(1) : null);
            mSbAudioTarget3.setTag(eduGoalsList.size() > 2 ? eduGoalsList.get(2) : null);
            mSbAudioTarget2.setVisibility(eduGoalsList.size() > 1 ? View.VISIBLE : View.GONE);
            mSbAudioTarget3.setVisibility(eduGoalsList.size() > 2 ? View.VISIBLE : View.GONE);
        }
        // hide change button for audio
        if (mediaType == 3) {
            mIvChangeVideo.setVisibility(View.GONE);
        }

    }


    /**
     * These getters implement the host interface. The controller built with this fragment reaches
     * the holder, the list, the audio view and the function panel through them.
     */
    @Override
    public MediaDataHolder getPlayer() {
        return playerData;
    }

    @Override
    public AudioPlayerController2 getVideoController() {
        return playbackController;
    }

    @Override
    public RecyclerView getMediaInfoRecycler() {
        return mSwipeTarget;
    }

    @Override
    public EXOAudioView getAudioView() {
        return mAudioView;
    }

    @Override
    public View getVideoFunctionView() {
        return mRlAudioList;
    }

    /**
     * Re-reads the arguments into the fields only; it does not reload any data.
     */
    public void initArguments() {
        parseArguments();
    }

    public void onHostHidden() {

    }

    /**
     * Arguments are parsed before any view exists, so initView and initListener can branch on
     * playlist mode and mediaType. aggregationModel is bound to this host right after it is
     * created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "onCreate");
        parseArguments();
        aggregationModel = ViewModelProviders.of(this).get(VideoAggregationModel.class);

        aggregationModel.bindHost(this);
        videoModel = ViewModelProviders.of(this).get(VideoModel.class);
        mineModel = ViewModelProviders.of(this).get(MineModel.class);
        mediaDataModel = ViewModelProviders.of(this).get(MediaDataViewModel.class);
        databaseModel = ViewModelProviders.of(this).get(DataBaseModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.info(TAG, "onCreateView");
        // The layout comes from the base class through getContentLayoutRes. Binding here makes the
        // @BindView fields valid for onViewCreated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The controller is destroyed and set to null so that a rebuilt view gets a new one from
        // initView. The views are unbound last.
        super.onDestroyView();
        if (playbackController != null) {
            playbackController.onDestroyPlayer();
            playbackController = null;
        }
        Logger2.info(TAG, "onDestroyView");
        unbinder.unbind();
    }

    @Override
    public void onLoadMoreRequested() {
        if (isPlaylistMode()) {
            if (mediaType == 0) {
                mediaDataModel.loadVideoPlayList(playlistId, pageIndex, true).observe(this, mediaListObserver);
            } else {
                mediaDataModel.loadAudioPlayList(playlistId, pageIndex, true).observe(this, mediaListObserver);
            }
        } else {
            if (mediaType == 3) {
                mediaDataModel.setAudioMedia(playerData.getFirstMedia());
                mediaDataModel.playAudio(mediaId, playerData.getTotalCount());
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mediaType == 3) {
            if (!isPlaylistMode()) {
                mediaDataModel.setAudioMedia(playerData.getFirstMedia());
                mediaDataModel.loadRadio(mediaId, playerData.getSubCount());
            }
        }
    }

    @Override
    public void onResume() {
        // Re-reports the page view on each return to the screen once content has loaded;
        // mediaListObserver sends the first report.
        super.onResume();
        if (hasLoaded) {
            reportPageView();
        }
    }

    @OnClick({R.id.iv_audio_back, R.id.sb_audio_intro, R.id.sb_audio_target_1, R.id.sb_audio_target_2, R.id.sb_audio_target_3, R.id.iv_audio_collect, R.id.iv_play_list, R.id.iv_change_video, R.id.iv_audio_time, R.id.iv_video_setting, R.id.tv_last_play, R.id.iv_audio_download})
    public void onViewClicked(View view) {
        // Read once per click. Several handlers return when it is null, while the playlist,
        // switch-to-video, download and last-play handlers do not use it.
        MediaBean mediaBean = playerData.getFirstMedia();
        switch (view.getId()) {
            case R.id.sb_audio_intro:
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (mediaBean == null) {
                    return;
                }
                VideoTrackHelper.reportPlayerMediaActionDefault("简介展开", "简介", "", -1, playerData);

                VideoIntroView.show(this, mediaBean);
                break;
            case R.id.iv_play_list:
                // The button stays disabled until updateRightView re-enables it. The tracked label
                // depends on the current playlist state. The add request uses the selected video's
                // media id and ci, and nothing is sent without a selected video or its media.
                mIvPlayList.setSwitchEnable(false);
                if (!aggregationModel.isInPlayList()) {
                    VideoTrackHelper.reportPlayerMediaActionDefault("添加播单", "加入播单", "", -1, playerData);
                } else {
                    VideoTrackHelper.reportPlayerMediaActionDefault("添加播单", "移除播单", "", -1, playerData);
                }

                VideosBean currentVideo = playerData.getSelectedVideo();
                if (currentVideo != null) {
                    MediaBean currMediaBean = playerData.getMedia(currentVideo.mediaid, currentVideo.ci);
                    if (currMediaBean != null) {
                        aggregationModel.addToPlayList(currMediaBean.mediaid, currentVideo.ci, "0", mediaType);
                    }
                }
                break;
            case R.id.sb_audio_target_1:
            case R.id.sb_audio_target_2:
            case R.id.sb_audio_target_3:
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // This is the tag set by updateMediaInfo; a null tag (an unused slot) makes the
                // click do nothing.
                MediaBean.EduGoals eduGoals = (MediaBean.EduGoals) view.getTag();
                if (eduGoals != null) {
                    Router.getInstance().build("/filter_videos")
                            .withString("goals_id", String.valueOf(eduGoals.id))
                            .withString("goals_name", eduGoals.name)
                            .navigation();
                    // Reports the goal's position within the current media's goals, or 0 when
                    // there is no current media or goal list.
                    VideoTrackHelper.reportPlayerMediaActionDefault("培养目标-标题右边", "培养目标", "", mediaBean != null && mediaBean.getEduGoals() != null ? mediaBean.getEduGoals().indexOf(eduGoals) : 0, playerData);
                }
                break;
            case R.id.iv_audio_collect:
                // Disabled only once every check passes; updateRightView is what enables it again.
                if (!CrashInitializer.isNetworkAvailable()) {
                    NetworkAlertDialog.create().showNoNetworkDialog(getContext());
                    return;
                }
                if (mediaBean == null) {
                    return;
                }
                if (!checkCopyRight()) {
                    return;
                }
                // A true result from checkLogin ends the click here, before any tracking or
                // toggling.
                if (DialogHelper.checkLogin(getContext())) {
                    return;
                }
                if (aggregationModel.isInBookmark()) {
                    VideoTrackHelper.reportPlayerMediaActionDefault("取消收藏", "取消收藏", "", -1, playerData);
                } else {
                    VideoTrackHelper.reportPlayerMediaActionDefault("收藏", "收藏", "", -1, playerData);
                }

                mIvAudioCollect.setSwitchEnable(false);
                aggregationModel.toggleBookmark(mediaBean.mediaid, mediaType);
                break;
            case R.id.iv_change_video:
                // Only reporting happens here. The switch itself runs from the button's anim-end
                // listener set in initListener.
                VideoTrackHelper.reportPlayState("end", "");
                VideoTrackHelper.reportPlayerMediaActionDefault("视频播放", "转视频", "", -1, playerData);
                break;


            case R.id.iv_audio_time:
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (mediaBean == null) {
                    return;
                }

                if (!checkCopyRight()) {
                    return;
                }
                VideoTrackHelper.reportPlayerMediaActionDefault("定时按钮", "定时", "", -1, playerData);
                AudioTimeView.attachTo(this);
                break;

            case R.id.iv_video_setting:
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (mediaBean == null) {
                    return;
                }

                if (!checkCopyRight()) {
                    return;
                }
                VideoTrackHelper.reportPlayerMediaActionDefault("更多播放设置", "设置", "", -1, playerData);
                VideoSettingView.create(this, mediaBean);
                break;
            case R.id.iv_audio_download:
                // 跳转到下载管理页面
                Intent intent = new Intent(getContext(), MineActivity.class);
                // Opens MineActivity on tab index 3. This runs even when no media has loaded.
                intent.putExtra("tab_index",3);
                getContext().startActivity(intent);

                break;
            case R.id.tv_last_play:
                onLastPlayClick();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.info(TAG, "onViewCreated");
        // Order matters: initView creates the controller that initListener and initData use, and
        // initData starts the loads only after the listeners and bus observers exist.
        initView();
        initListener();
        initData();
    }

    /**
     * Intentionally empty; initListener registers it as the state view's click handler.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_audio_player;
    }

    @Override
    public AppFragment getFragment() {
        return this;
    }

    /**
     * init playback data, load data
     */
    @Override
    public void initData() {
        // The controller settings are applied before setDataSource and before loadLocalData
        // triggers the remote load. pageIndex doubles as the source type and intentFrom as the
        // page source.
        playbackController.setMediaId(mediaId);
        playbackController.setSourceId(playlistId);
        playbackController.setEpisodeCi(ci);
        playbackController.setPlayType(mediaType);
        playbackController.setSourceType(pageIndex);
        playbackController.setPageSource(intentFrom);
        // A fresh holder is created each time the view is built, so a rebuilt view starts from an
        // empty list.
        playerData = new MediaDataHolder();
        playbackController.setDataSource(playerData);

        loadLocalData();
    }

    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState lastType, NetworkStatusMonitor.NetworkState newType, NetworkStatusMonitor.NetworkState intentType) {
        // Forwarded only while a controller exists; after onDestroyView it is null.
        super.onNetworkChanged(lastType, newType, intentType);
        Logger2.info(TAG, "onNetWorkChangeListener");
        if (playbackController != null) {
            playbackController.onNetworkChanged(lastType, newType, intentType);
        }
    }

    @Override
    public void initView() {
        // LOADING stays on screen until mediaListObserver sets another state. An existing
        // controller is reused rather than replaced.
        showState(StatefulFrameLayout.State.LOADING);
        // create playback controller
        if (playbackController == null) {
            playbackController = new AudioPlayerController2(this);
        }

        mIvChangeVideo.setSwitchEnable(false);
        mIvChangeVideo.setAnimDuration(100);

        // Playlists show the playlist toggle and hide collect; single media do the reverse.
        if (isPlaylistMode()) {
            mIvAudioCollect.setVisibility(View.GONE);
            mIvPlayList.setVisibility(View.VISIBLE);
        } else {
            mIvAudioCollect.setVisibility(View.VISIBLE);
            mIvPlayList.setVisibility(View.GONE);
        }

        mTvLastPlay.setVisibility(View.GONE);

        // hide my download
        if (mediaType == 0) {
            mAudioMyDownload.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListener() {
        // Playlist mode hides the intro, disables refresh and enables load-more. For single media,
        // refresh and load-more are both enabled only for mediaType 3.
        if (isPlaylistMode()) {
            mTvAudioIntro.setVisibility(View.INVISIBLE);
            setRefreshEnabled(false);
            setLoadMoreEnabled(true);
        } else {
            setRefreshEnabled(mediaType == 3);
            setLoadMoreEnabled(mediaType == 3);
        }
        // Runs after the button animation ends. The hosting activity must implement the imported
        // VideoPlayerHost, not the fragment-package interface this class implements; playback is
        // stopped before the switch to video.
        mIvChangeVideo.setOnAnimEndListener(() -> {
            if (!checkCopyRight()) {
                return;
            }
            if (getContext() instanceof VideoPlayerHost) {
                VideoPlayerHost videoPlayerHost = (VideoPlayerHost) getContext();
                if (videoPlayerHost != null) {
                    videoPlayerHost.stopPlayerIfPlaying();
                    videoPlayerHost.switchToVideo();
                }

            }
        });

        mIvAudioBack.setOnAnimEndListener(() -> {
            finishActivity();
        });

        // An item click may refresh the current page for a paged top entry, and it always hides
        // the banner.
        playbackController.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // refresh current page if the top video is paged
                refreshIfTopVideo();
                // hide last play header
                hideLastPlay();
            }
        });

        setOnReloadClickListener(new StatefulFrameLayout.OnReloadClickListener() {
            @Override
            public void onReloadClick() {
                // Reload repeats only the remote request, not the local read.
                loadMediaList();
            }

            @Override
            public void onStateChanged(StatefulFrameLayout.State state) {

            }
        });

        // Previous and next are throttled, and every control checks the network first. Only
        // previous calls refreshIfTopVideo before moving. Play shows the no-wifi dialog and pauses
        // when PhoneNetTipUtil asks for a tip; otherwise it updates the audio state.
        mAudioView.setOnPlayerControlListener(new PlayerControlListener() {
            @Override
            public void onPrevious() {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (!CrashInitializer.isNetworkAvailable()) {
                    NetworkAlertDialog.create().showNoNetworkDialog(getContext());
                    return;
                }
                refreshIfTopVideo();
                playbackController.playPrev();
                VideoTrackHelper.reportPlayerMediaActionDefault("上一集", "上一集", "", -1, playerData);
            }

            @Override
            public void onPause() {
                if (!CrashInitializer.isNetworkAvailable()) {
                    NetworkAlertDialog.create().showNoNetworkDialog(getContext());
                    return;
                }
                playbackController.pausePlayer();
                VideoTrackHelper.reportPlayerMediaActionDefault("暂停", "暂停", "", -1, playerData);
            }

            @Override
            public void onPlay() {
                if (!CrashInitializer.isNetworkAvailable()) {
                    NetworkAlertDialog.create().showNoNetworkDialog(getContext());
                    return;
                }
                if (PhoneNetTipUtil.shouldShowNetTip()) {
                    playbackController.showNoWifiDialog();
                    playbackController.pausePlayer();
                } else {
                    playbackController.updateAudioState();
                    VideoTrackHelper.reportPlayerMediaActionDefault("播放", "播放", "", -1, playerData);
                }
            }

            @Override
            public void onNext() {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (!CrashInitializer.isNetworkAvailable()) {
                    NetworkAlertDialog.create().showNoNetworkDialog(getContext());
                    return;
                }
                playbackController.playNext();
                VideoTrackHelper.reportPlayerMediaActionDefault("下一集", "下一集", "", -1, playerData);

            }

        });

        // The bus observers are tied to this fragment's lifecycle. A DownloadDeleteEvent re-reads
        // the local data through refreshLocalObserver.
        LiveEventBus.get(VideosBean.class).observe(this, videoObserver);
        LiveEventBus.get(ChangeVideoAggregationEvent.class).observe(this, aggregationObserver);
        LiveEventBus.get(ChangeVideoStateEvent.class).observe(this, videoStateObserver);
        setStateClickListener(this::onClick);
        LiveEventBus.get(DownloadDeleteEvent.class).observe(this, new Observer<DownloadDeleteEvent>() {
            @Override
            public void onChanged(@Nullable DownloadDeleteEvent event) {
                refreshLocalData();
            }
        });

    }
}
