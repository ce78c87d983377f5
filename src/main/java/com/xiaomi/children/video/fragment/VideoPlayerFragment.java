/*
 * Hosts a video player screen that plays either a single media item or a playlist page. It reads
 * the media id, episode, playlist id, page index and media type from the fragment arguments. It
 * loads data through MediaDataViewModel, and each successful result is pushed into a
 * MediaDataHolder, which is also registered with MediaDataManager, and into the
 * VideoPlayerController. The lifecycle sets the required order: onCreate parses arguments and
 * creates view models, onCreateView binds views, and onViewCreated runs initView (controller and
 * holders), initListener (event-bus observers, load-more) and initData (first request). Event-bus
 * messages for the current video, size changes and bookmark or playlist state update the title,
 * goal buttons and toggle icons. onDestroyView may post a viewed-video record before it releases
 * the controller.
 */
package com.xiaomi.children.video.fragment;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.CommPlayerView;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.mi.playerlib.PlayerConfig;
import com.mi.playerlib.PlayerManager;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.app.PrivacyUtils;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.IconBean;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.MediaContentListBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.dialog.NetworkAlertDialog;
import com.xiaomi.businesslib.ui.BeanListItem;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.animationview.PressAnimButton;
import com.xiaomi.businesslib.view.animationview.PressAnimSuperButton;
import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.businesslib.view.animationview.ZoomTransImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.App;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.children.video.VideoPlayerController;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangVideoSizeEvent;
import com.xiaomi.children.video.event.ChangeVideoAggregationEvent;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.children.video.event.OnVideoSizeChangeEvent;
import com.xiaomi.children.video.model.MediaDataViewModel;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.model.VideoModel;
import com.xiaomi.children.video.model.VideoResolutionModel;
import com.xiaomi.children.video.viewholder.VideoPlayerHolder;
import com.xiaomi.children.video.viewholder.VideoResolutionHolder;
import com.xiaomi.children.video.viewholder.VideoStateViewHolder;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.List;

/**
 * Satisfies FragmentHost by returning itself and MediaDetailHost by exposing the MediaDataHolder
 * and the player controller, so code holding the host can reach both.
 */
public class VideoPlayerFragment extends AppFragment implements FragmentHost, MediaDetailHost {
    private final String mLogTag = "VideoPlayerFragment";

    @BindView(R.id.iv_video_lock)
    ImageView mIvVideoLock;
    @BindView(R.id.iv_change_switch)
    ZoomTransImageView mIvChangeSwitch;
    @BindView(R.id.iv_video_setting)
    ImageView mIvVideoSetting;

    @BindView(R.id.sb_check_intro)
    PressAnimButton mSbCheckIntro;
    @BindView(R.id.sb_video_target_1)
    PressAnimSuperButton mSbVideoTarget1;
    @BindView(R.id.sb_video_target_2)
    PressAnimSuperButton mSbVideoTarget2;
    @BindView(R.id.sb_video_target_3)
    PressAnimSuperButton mSbVideoTarget3;
    @BindView(R.id.ll_video_function)
    LinearLayout mLlVideoFunction;
    @BindView(R.id.rv_media_info)
    RecyclerView mRvMediaInfo;

    @BindView(R.id.iv_video_back)
    PressZoomImageView mIvVideoBack;

    @BindView(R.id.tv_video_title)
    TextView mTvVideoTitle;

    @BindView(R.id.ll_left_side)
    LinearLayout mLlLeftSide;
    @BindView(R.id.iv_play_list)
    ZoomTransImageView mIvPlayList;
    @BindView(R.id.iv_collect)
    ZoomTransImageView mIvCollect;
    @BindView(R.id.iv_video_recommend)
    ImageView mIvVideoRecommend;
    @BindView(R.id.video_view)
    CommPlayerView mVideoView;
    @BindView(R.id.tv_mark)
    TextView mTvMark;
    private Unbinder unbinder;
    /**
     * Created once in initView and added over the video view at the player's fixed size; dropped
     * in onDestroyView so a new view gets a fresh one.
     */
    private VideoResolutionHolder mOverlayHolder;
    //片id
    long mMediaId;
    //播单id
    long mPlaylistId;

    /**
     * Page index taken from the "index" argument and passed unchanged to every playlist request,
     * both the first page and load-more.
     */
    int mPageIndex;
    /**
     * Episode id from the "ci" argument; together with mMediaId it selects the media that
     * refreshMediaInfo binds after a fresh load.
     */
    String mCi;
    /**
     * Defaults to 0 when the argument is missing; only value 0 makes initView decide whether the
     * playlist button is lockable or hidden.
     */
    int mMediaType;
    /**
     * Set after any successful response, including empty ones, so onResume only reports a page
     * view once data has arrived.
     */
    boolean mHasLoaded;

    /**
     * Controller and holders are built lazily in initView and nulled in onDestroyView, so a
     * recreated view builds new ones bound to the new views.
     */
    VideoPlayerHolder mControlHolder;
    VideoPlayerController mPlayerController;
    VideoResolutionModel mResolutionModel;
    VideoStateViewHolder mStateViewHolder;
    /**
     * View models come from ViewModelProviders in onCreate and are scoped to the fragment, so they
     * outlive view recreation.
     */
    MediaDataViewModel mMediaDataModel;
    /**
     * Created in onCreate; filled by setDataSource on fresh loads and extended by syncFrom on
     * load-more pages.
     */
    MediaDataHolder mPlayData;
    VideoModel mVideoModel;
    MineModel mMineModel;
    VideoAggregationModel mAggregationModel;

    /**
     * Given to the controller in initListener; it requests the next playlist data with the append
     * flag set to true.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = this::loadMoreData;

    /**
     * Fired by VideosBean bus events; the position from the control holder is passed along, but
     * only the video's media id and episode are used for binding.
     */
    private Observer<VideosBean> mVideoBeanObserver = bean -> {
        handleVideoChange(bean, mControlHolder.getPosition());
    };
    /**
     * On a size change, rebinds the info of whatever video the controller currently holds.
     */
    private Observer<OnVideoSizeChangeEvent> mVideoSizeObserver = event -> {
        handleVideoChange(mPlayerController.getCurrentVideo(), event.mVideoChange);
    };
    /**
     * Shared by the detail request, the first playlist request and load-more, so it branches on
     * the result's data type and hasMore flag instead of on which call was made.
     */
    private Observer<Resource<BeanListItem>> mMediaObserver = new Observer<Resource<BeanListItem>>() {
        @Override
        public void onChanged(@Nullable Resource<BeanListItem> mediaListResultApiResponse) {
            if (mediaListResultApiResponse.isSuccess()) {
                BeanListItem mpdData = mediaListResultApiResponse.data;
                // A type 1 result that is empty shows the empty state with the off-shelf text and
                // keeps the title bar visible; a non-empty one replaces the player data.
                if (mpdData.getDataType() == 1) {
                    if (mpdData.isEmpty()) {
                        showState(StatefulFrameLayout.State.EMPTY);
                        setEmptyText(getString(R.string.video_play_has_off));
                        setTitleVisibility(View.VISIBLE);
                        return;
                    } else {
                        // The holder is registered with MediaDataManager before its data is set;
                        // onViewClicked and onDestroyView read the current video and media through
                        // MediaDataManager.
                        MediaDataManager.getInstance().setMediaDataHolder(mPlayData);
                        setTitleVisibility(View.GONE);
                        showState(StatefulFrameLayout.State.SUCCESS);
                        mPlayData.setDataSource(mpdData);
                        // Data must be set before refreshMediaInfo, because bindMediaInfo looks
                        // the media up in mPlayData and returns early if it is not found there.
                        mPlayerController.refreshData(true);
                        refreshMediaInfo();

                        reportPageView(false);
                    }
                } else if (mpdData.getDataType() == 2) {
                    // A type 2 result is cast to MediaContentListBean; hasMore true takes the
                    // replace path like a fresh load, and hasMore false takes the append path
                    // below.
                    boolean isRefresh = ((MediaContentListBean) mpdData).isHasMore();
                    if (isRefresh) {
                        // An empty replace-path result shows the empty state but leaves the state
                        // text and title visibility unchanged.
                        if (mpdData.isEmpty()) {
                            showState(StatefulFrameLayout.State.EMPTY);
                            return;
                        }
                        showState(StatefulFrameLayout.State.SUCCESS);
                        MediaDataManager.getInstance().setMediaDataHolder(mPlayData);
                        mPlayData.setDataSource(mpdData);
                        mPlayerController.refreshData(true);
                        refreshMediaInfo();

                        reportPageView(true);
                    } else {
                        // The append path treats the list adapter as a BaseQuickAdapter: an empty
                        // page ends load-more, otherwise load-more completes, the page is merged
                        // with syncFrom and the controller refreshes without a full reset.
                        BaseQuickAdapter adapter = (BaseQuickAdapter) mRvMediaInfo.getAdapter();
                        if (mpdData.isEmpty()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                            mPlayData.syncFrom(mpdData);
                            mPlayerController.refreshData(false);
                        }
                    }

                }
                mHasLoaded = true;
            } else if (mediaListResultApiResponse.isError()) {
                // Any error shows the failed state and the title bar; the default failed text
                // stays unless the error code matches below.
                showState(StatefulFrameLayout.State.FAILED);
                setTitleVisibility(View.VISIBLE);

                HttpException httpException = mediaListResultApiResponse.getException();
                if (httpException != null) {
                    // An HttpException with error code 13 swaps the state text for the off-shelf
                    // message; other codes and a null exception keep the default text.
                    if (httpException.getErrCode() == 13) {
                        setStateText(getString(R.string.video_play_has_off), "", false);
                    }
                }
            } else if (mediaListResultApiResponse.isLoading()) {
                // The loading state is shown again for each new request, including reloads.
                showState(StatefulFrameLayout.State.LOADING);
            }
        }
    };

    /**
     * getActivity can be null after the fragment is detached, so the activity is only finished
     * when ActivityChecker reports it alive.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (ActivityChecker.isAlive(activity)) {
            activity.finish();
        }
    }

    /**
     * Returns false with no toast when there is no controller, for example before initView or
     * after onDestroyView; otherwise it shows a toast only when the current video lacks rights.
     * Used as a gate by the settings, collect and playlist clicks.
     */
    private boolean checkCopyright() {
        if (mPlayerController == null) {
            return false;
        }
        VideosBean video = mPlayerController.getCurrentVideo();
        boolean hasCopyright = mPlayerController.hasCopyright(video);
        if (!hasCopyright) {
            ToastUtils.showToast(R.string.video_play_no_has_copy_right);
        }
        return hasCopyright;
    }

    //是否播单
    private boolean isPlaylistMode() {
        // A playlist id of 0, the bundle default, means single-media mode.
        return mPlaylistId != 0;
    }

    /**
     * Each call starts a new observation bound to the fragment lifecycle; the playlist request
     * uses the append flag false so its result takes the replace path in mMediaObserver.
     */
    private void loadMediaData() {
        if (isPlaylistMode()) {
            mMediaDataModel.loadVideoPlayList(mPlaylistId, mPageIndex, false).observe(this, mMediaObserver);
        } else {
            mMediaDataModel.loadVideoDetail(mMediaId).observe(this, mMediaObserver);
        }
    }

    /**
     * Reuses mPageIndex and mPlaylistId with the append flag true; it is only reached through the
     * controller's load-more listener.
     */
    private void loadMoreData() {
        // 播单模式下加载数据
        mMediaDataModel.loadVideoPlayList(mPlaylistId, mPageIndex, true).observe(this, mMediaObserver);
    }

    private void reportPageView(boolean isPlayList) {
        // When privacy consent is still required, nothing is tracked at all.
        if (PrivacyUtils.needsPrivacyConsent(App.getApp())) {
            return;
        }

        // The event describes the holder's first media; if the holder has no media, no event is
        // sent.
        MediaBean media = mPlayData.getFirstMedia();
        if (media != null) {
            new TrackEventBuilder()
                    .setBelongPage("播放页")
                    // 播放页相关属性
                    .setMediaId(String.valueOf(media.mediaid))
                    .setMediaName(media.medianame)
                    .setMediaType("视频")
                    // vip相关属性
                    .setVip(VipPageInfo.getInstance().getChildVipState())
                    .setFreecard(VipPageInfo.getInstance().getMituVipState())
                    .trackEvent("page_view");
        }
    }

    //处理正常播放的视频
    private void handleVideoChange(VideosBean video, int position) {
        // A null video is ignored; otherwise the video's media id and episode select which media's
        // info is bound.
        if (video == null) {
            return;
        }

        bindMediaInfo(video.mediaid, video.ci);
    }

    //操作完数据后
    private void updateAggregation(@Nullable MediaAggregationBean aggregation) {
        // A null aggregation leaves both switches as they are, including disabled if a click
        // disabled them.
        if (aggregation == null) {
            return;
        }
        // Re-enables the switches that the collect and playlist click handlers disable before
        // sending their requests.
        mIvCollect.setSwitchEnable(true);
        mIvPlayList.setSwitchEnable(true);

        // The two drawables are passed in swapped order depending on the bookmark flag, and the
        // playlist button below follows the same pattern with its own flag.
        if (aggregation.inBookmark) {
            mIvCollect.setImageResources(R.drawable.ic_big_collect_1, R.drawable.ic_big_collect_0);
        } else {
            mIvCollect.setImageResources(R.drawable.ic_big_collect_0, R.drawable.ic_big_collect_1);
        }
        if (aggregation.isPlayList) {
            mIvPlayList.setImageResources(R.drawable.ic_big_broadcast_1, R.drawable.ic_big_broadcast_0);
        } else {
            mIvPlayList.setImageResources(R.drawable.ic_big_broadcast_0, R.drawable.ic_big_broadcast_1);
        }
    }

    /**
     * Binds with the ids from the arguments, not those of the video that is currently playing.
     */
    private void refreshMediaInfo() {
        bindMediaInfo(mMediaId, mCi);
    }

    /**
     * Looks the media up in mPlayData by id and episode; if it is not found, every view keeps its
     * previous content.
     */
    private void bindMediaInfo(long mediaId, String ci) {
        MediaBean media = mPlayData.getMedia(mediaId, ci);
        if (media == null) {
            return;
        }

        mTvVideoTitle.setText(media.medianame);

        List<MediaBean.EduGoals> targets = media.getEduGoals();
        // Goal buttons fill only when there is at least one goal and no pending consent. With two
        // goals, buttons 1 and 2 get names, tags and VISIBLE, while button 3 gets empty text, a
        // null tag and GONE.
        if (targets != null && targets.size() != 0 && !PrivacyUtils.needsPrivacyConsent(getContext())) {
            mSbVideoTarget1.setText(targets.get(0).name);
            mSbVideoTarget1.setVisibility(View.VISIBLE);
            mSbVideoTarget2.setText(targets.size() > 1 ? targets.get(1).name : "");
            mSbVideoTarget3.setText(targets.size() > 2 ? targets.get(2).name : "");

            // Tags carry the EduGoals objects that onViewClicked reads back when a goal button is
            // pressed.
            mSbVideoTarget1.setTag(targets.get(0));
            mSbVideoTarget2.setTag(targets.size() > 1 ? targets.get(1) : null);
            mSbVideoTarget3.setTag(targets.size() > 2 ? targets.get(2) : null);
            mSbVideoTarget2.setVisibility(targets.size() > 1 ? View.VISIBLE : View.GONE);
            mSbVideoTarget3.setVisibility(targets.size() > 2 ? View.VISIBLE : View.GONE);
        } else {
            // INVISIBLE keeps the buttons' layout space, unlike the GONE used in initView when
            // consent is pending.
            mSbVideoTarget1.setVisibility(View.INVISIBLE);
            mSbVideoTarget2.setVisibility(View.INVISIBLE);
            mSbVideoTarget3.setVisibility(View.INVISIBLE);
        }

        // 如果推荐列表为空的情况下，不显示
        BlockBean blockBean = mPlayData.getBlock();
        List<ItemBean> items;
        // The recommend button is only hidden here, when the block is missing or has a null or
        // empty item list; this method never makes it visible.
        if (blockBean == null || (items = blockBean.items) == null || items.size() == 0) {
            mIvVideoRecommend.setVisibility(View.INVISIBLE);
        }
        // The control holder is refreshed only while a controller exists.
        if (mPlayerController != null) {
            mControlHolder.onRefresh2();
        }
    }

    /**
     * Runs from onViewCreated and again from onNewIntent; existing controller and holders are
     * reused, so repeated runs only update ids, lockable views and visibility.
     */
    @Override
    public void initView() {
        this.showState(StatefulFrameLayout.State.LOADING);
        if (mPlayerController == null) {
            mPlayerController = new VideoPlayerController(this, mVideoView, mRvMediaInfo, mTvMark);
        }
        // The ids are pushed on every run so that arguments re-parsed in onNewIntent reach the
        // existing controller.
        mPlayerController.setMediaId(mMediaId);
        mPlayerController.setColumnId(mPlaylistId);
        mPlayerController.setEpisodeId(mCi);
        // When the holder is reused, its lockable list is cleared first so a repeated run does not
        // register views twice.
        if (mControlHolder == null) {
            mControlHolder = new VideoPlayerHolder(this, mVideoView, mIvVideoLock);
        } else {
            mControlHolder.clearLockableViews();
        }
        // For media type 0, the playlist button is lockable in playlist mode and hidden otherwise;
        // for other media types it is left untouched.
        if (mMediaType == 0) {
            if (isPlaylistMode()) {
                mControlHolder.addLockableView(mIvPlayList);
            } else {
                mIvPlayList.setVisibility(View.GONE);
            }
        }
        mControlHolder.addLockableView(mIvChangeSwitch);
        mControlHolder.addLockableView(mIvVideoSetting);
        mControlHolder.addLockableView(mRvMediaInfo);

        //播单模式下不显示、简介、 收藏、 相关推荐
        if (isPlaylistMode()) {
            mSbCheckIntro.setVisibility(View.GONE);
            mLlLeftSide.setVisibility(View.GONE);

            mIvCollect.setVisibility(View.GONE);
            mIvVideoRecommend.setVisibility(View.GONE);
        } else {
            // In single-media mode the left side is always lockable, while the intro, collect and
            // recommend views become lockable only when no privacy consent is pending.
            mControlHolder.addLockableView(mLlLeftSide);
            if (PrivacyUtils.needsPrivacyConsent(getContext())) {
            } else {
                mControlHolder.addLockableView(mSbCheckIntro);
                mControlHolder.addLockableView(mIvCollect);

                mControlHolder.addLockableView(mIvVideoRecommend);
            }
        }
        // The state view holder is created once, linked to the control holder and added so that it
        // fills the video view.
        if (mStateViewHolder == null) {
            mStateViewHolder = new VideoStateViewHolder(this);
            mStateViewHolder.setPlayer(mControlHolder);
            mVideoView.addView(mStateViewHolder.getStub(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The controller and state holder are linked on every run, so a reused state holder also
        // points at the current controller.
        mPlayerController.setViewHolder(mControlHolder);
        mStateViewHolder.setVideoController(mPlayerController);

        if (mOverlayHolder == null) {
            mOverlayHolder = new VideoResolutionHolder(this);
            // The overlay is sized from VideoPlayerHolder's static player width and height,
            // truncated to int.
            mVideoView.addView(mOverlayHolder.getStub(), new ViewGroup.LayoutParams((int) VideoPlayerHolder.playerWidth, (int) VideoPlayerHolder.playerHeight));
        }
        // The change switch has its switching disabled and a 100 ms animation; its animation-end
        // listener only shows a toast.
        mIvChangeSwitch.setSwitchEnable(false);
        mIvChangeSwitch.setAnimDuration(100);

        // With consent pending, the function row, recommend button, intro and goal buttons are
        // removed with GONE; bindMediaInfo also checks consent before showing goals.
        if (PrivacyUtils.needsPrivacyConsent(getContext())) {
            mLlVideoFunction.setVisibility(View.GONE);
            mIvVideoRecommend.setVisibility(View.GONE);

            mSbCheckIntro.setVisibility(View.GONE);
            mSbVideoTarget1.setVisibility(View.GONE);
            mSbVideoTarget2.setVisibility(View.GONE);
            mSbVideoTarget3.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only from onViewCreated, after initView, because it hands the load-more listener to
     * mPlayerController; the bus observers are tied to the fragment lifecycle.
     */
    @Override
    public void initListener() {
        mIvChangeSwitch.setOnAnimEndListener(() -> {
            ToastUtils.showToast("功能升级优化中，敬请期待哦～");
        });
        // Playback end is reported before the activity is finished, as in onBackPressedSupport.
        mIvVideoBack.setOnAnimEndListener(() -> {
            if (mPlayerController != null) {
                mPlayerController.reportEnd();
            }
            finishActivity();
        });

        LiveEventBus.get(VideosBean.class).observe(this, mVideoBeanObserver);
        LiveEventBus.get(OnVideoSizeChangeEvent.class).observe(this, mVideoSizeObserver);
        LiveEventBus.get(ChangeVideoAggregationEvent.class).observe(this, mAggregationObserver);

        mPlayerController.setLoadMoreListener(mLoadMoreListener);
        this.setStateClickListener(this::onClick);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        loadMediaData();
    }

    /**
     * An event without an aggregation bean is ignored, so the toggle switches stay as they are.
     */
    private Observer<ChangeVideoAggregationEvent> mAggregationObserver = event -> {
        MediaAggregationBean aggregationBean = event.mediaAggregationBean;
        if (aggregationBean == null) {
            return;
        }
        updateAggregation(aggregationBean);
    };

    @Override
    public MediaDataHolder getPlayer() {
        return mPlayData;
    }

    /**
     * Returns false when there is no controller; otherwise it returns the controller's
     * history-recorded flag.
     */
    public boolean hasPlayedContent() {
        if (mPlayerController == null) {
            return false;
        }

        return mPlayerController.isHistoryRecorded();
    }

    /**
     * Arguments are parsed first because initView and loading read mMediaId, mPlaylistId and mCi.
     * initListener is not repeated, so observers are not registered twice.
     */
    public void onNewIntent() {
        Logger2.log(mLogTag, "onNewIntent");
        parseArguments();
        initView();
        initData();
    }

    /**
     * Without arguments every field keeps its value. Missing numeric extras default to 0, and
     * mediaId must be a decimal string, since Long.valueOf throws NumberFormatException for null
     * or non-numeric text.
     */
    public void parseArguments() {
        Logger2.log(mLogTag, "parse intent");
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String intentMediaId = "";
        String intentCi = "";
        long intentPlaylistId = 0;
        int intentPageIndex = 0;
        int intentMediaType = 0;
        intentMediaId = bundle.getString("mediaId");
        intentCi = bundle.getString("ci");
        intentPlaylistId = bundle.getLong("playListId" ,0);
        intentPageIndex = bundle.getInt("index" ,0);
        intentMediaType = bundle.getInt("mediaType" ,0);

        Logger2.log(mLogTag, "mediaId = " + intentMediaId);
        Logger2.log(mLogTag, "playlistId = " + intentPlaylistId);
        Logger2.log(mLogTag, "mPageIndex = " + intentPageIndex);
        Logger2.log(mLogTag, "mCi = " + intentCi);
        mPageIndex = intentPageIndex;
        mCi = intentCi;
        mPlaylistId = intentPlaylistId;
        mMediaId = Long.valueOf(intentMediaId);
        mMediaType = intentMediaType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_player;
    }

    @Override
    public AppFragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public VideoPlayerController getDetailController() {
        return mPlayerController;
    }

    /**
     * If the control holder consumes back, nothing else happens; otherwise playback end is
     * reported and the superclass decides.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mControlHolder != null && mControlHolder.handleBack()) {
            return true;
        }
        if (mPlayerController != null) {
            mPlayerController.reportEnd();
        }
        return super.onBackPressedSupport();
    }

    /**
     * Arguments are parsed before the view models are created. mPlayData is created here, once per
     * fragment, so the data outlives view recreation, and the aggregation model is bound to this
     * host.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(mLogTag, "onCreate");
        PlayerManager.getInstance().initData();

        parseArguments();

        mPlayData = new MediaDataHolder();
        mMediaDataModel = ViewModelProviders.of(this).get(MediaDataViewModel.class);
        mVideoModel = ViewModelProviders.of(this).get(VideoModel.class);
        mAggregationModel = ViewModelProviders.of(this).get(VideoAggregationModel.class).bindHost(this);
        mResolutionModel = ViewModelProviders.of(this).get(VideoResolutionModel.class);
        mMineModel = ViewModelProviders.of(this).get(MineModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.log(mLogTag, "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log(mLogTag, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        // A viewed-video record is posted only in single-media mode, when a current video and its
        // media exist and the controller has recorded history. This must run before the controller
        // is released below, since it calls isHistoryRecorded.
        super.onDestroyView();
        Logger2.log(mLogTag, "onDestroyView");
        VideosBean cur = MediaDataManager.getInstance().getCurrentVideo();
        MediaBean media = MediaDataManager.getInstance().getMediaForVideo(cur);
        //如果已播放内容 添加记录
        if (cur != null && media != null && !isPlaylistMode() && mPlayerController.isHistoryRecorded()) {
            ViewedVideoBean viewedBean = new ViewedVideoBean();
            viewedBean.mediaId = String.valueOf(media.mediaid);
            viewedBean.episodeNum = cur.ci;
            // The progress text from PlayerManager is parsed with Double.valueOf, so it must be a
            // plain number string or NumberFormatException is thrown.
            viewedBean.moviePercent = Double.valueOf(PlayerManager.getInstance().getTimeText());
            viewedBean.mediaName = media.medianame;
            IconBean postUrl = media.landscape_poster;
            if (postUrl != null) {
                viewedBean.postUrl = postUrl.url;
            }
            viewedBean.source = cur.source;
            viewedBean.mediatype = 0;
            viewedBean.isFree = media.isFree(media.getVideos(0));
            LiveEventBus.get(ViewedVideoBean.class).post(viewedBean);
        }
        // The controller is released and every holder is nulled, so the next initView builds new
        // ones and adds their stubs to the new video view.
        if (mPlayerController != null) {
            mPlayerController.release();
            mPlayerController = null;
        }
        if (mControlHolder != null) {
            mControlHolder = null;
        }
        if (mStateViewHolder != null) {
            mStateViewHolder = null;
        }
        if (mOverlayHolder != null) {
            mOverlayHolder = null;
        }
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and stop are forwarded to the controller, which exists only between onViewCreated
        // and onDestroyView.
        mPlayerController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is reported again on each resume, but only after the first successful
        // load.
        if (mHasLoaded) {
            reportPageView(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mPlayerController.onStop();
    }

    /**
     * Clicks are resolved through MediaDataManager's current video; nothing happens when there is
     * no current video. The media may still be null, so each case checks it.
     */
    @OnClick({2131297071, 2131296804, 2131296764, 2131296784, 2131296796, 2131296761, 2131296803, 2131297077,
            2131297078})
    public void onViewClicked(View v) {
        Logger2.log(mLogTag, "onViewClicked");
        VideosBean video = MediaDataManager.getInstance().getCurrentVideo();
        if (video == null) {
            return;
        }
        MediaBean media = MediaDataManager.getInstance().getMedia(video.mediaid, video.ci);
        switch (v.getId()) {
            case R.id.sb_video_target_1:
            case R.id.sb_video_target_2:
            case R.id.sb_video_target_3:
                // 防止快速点击
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (media == null) {
                    return;
                }
                // The tag set in bindMediaInfo; a goal button without a goal carries null and is
                // ignored.
                MediaBean.EduGoals goals = (MediaBean.EduGoals) v.getTag();

                if (goals != null) {
                    // Opens the filter screen with the goal's id as a string and its name.
                    Router.getInstance().build("/filter_videos")
                            .withString("goals_id", String.valueOf(goals.id))
                            .withString("goals_name", goals.name)
                            .navigation();

                    if (CollectionUtils.isNotEmpty(media.getEduGoals())) {
                        media.getEduGoals().indexOf(goals);
                    }
                    VideoTrackHelper.reportMediaAction("115.13.10.1.5304", "培养目标", "");
                }
                break;
            case R.id.iv_video_setting:
                // 防止快速点击
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (media == null) {
                    return;
                }
                if (!checkCopyright()) {
                    return;
                }

                // The change switch is hidden before the settings panel opens.
                mIvChangeSwitch.setVisibility(View.INVISIBLE);

                VideoTrackHelper.reportMediaAction("115.13.7.1.3015", "设置", "");
                mControlHolder.showSettings(getContext(), media);
                break;

            case R.id.sb_check_intro:
                // 防止快速点击
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (media == null) {
                    return;
                }
                VideoTrackHelper.reportMediaAction("115.13.4.1.3012", "简介", "");
                mControlHolder.showIntro(getContext(), media);
                break;
            case R.id.iv_collect:
                // The switch is disabled once every check passes. Only updateAggregation, driven by
                // a ChangeVideoAggregationEvent, enables it again.
                if (!CrashInitializer.isNetworkAvailable()) {
                    NetworkAlertDialog.create().showNoNetworkDialog(getContext());
                    return;
                }
                if (media == null) {
                    return;
                }
                if (!checkCopyright()) {
                    return;
                }
                if (mPlayerController.isPlayerPreparing()) {
                    return;
                }
                // The tracking label is chosen from the bookmark state before the toggle.
                if (!mAggregationModel.isInBookmark()) {
                    VideoTrackHelper.reportMediaAction("115.13.3.1.9374", "收藏", "");
                } else {
                    VideoTrackHelper.reportMediaAction("115.13.3.1.9374", "取消收藏", "");
                }
                mIvCollect.setSwitchEnable(false);
                mAggregationModel.toggleBookmark(media.mediaid, 0);
                break;
            case R.id.iv_play_list:
                // Switching is disabled before any check runs, so after an early return it stays
                // disabled until updateAggregation enables it.
                mIvPlayList.setSwitchEnable(false);
                if (!CrashInitializer.isNetworkAvailable()) {
                    NetworkAlertDialog.create().showNoNetworkDialog(getContext());
                    return;
                }

                if (media == null) {
                    return;
                }
                if (!checkCopyright()) {
                    return;
                }
                if (mPlayerController.isPlayerPreparing()) {
                    return;
                }
                VideosBean playItem = mPlayerController.getCurrentVideo();
                if (playItem == null) {
                    return;
                }
                if (!mAggregationModel.isInPlayList()) {
                    VideoTrackHelper.reportMediaAction("115.13.3.1.9375", "加入播单", "");
                } else {
                    VideoTrackHelper.reportMediaAction("115.13.3.1.9375", "移除播单", "");
                }
                // Sends the media id, the current video's episode, the controller's progress text
                // and 0; the icon and switch update when a ChangeVideoAggregationEvent arrives.
                mAggregationModel.addToPlayList(
                        media.mediaid,
                        playItem.ci,
                        mPlayerController.getProgressText(),
                        0
                );
                break;
            case R.id.iv_video_recommend:
                if (media == null) {
                    return;
                }

                mControlHolder.showRecommend(getContext(), media);
                VideoTrackHelper.reportMediaAction("115.13.0.1.5306", "相关推荐展开", "");
                break;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initView creates the controller, initListener uses it, then data loads.
        // The events are posted after views exist.
        super.onViewCreated(view, savedInstanceState);

        Logger2.log(mLogTag, "onViewCreated");
        this.initView();
        this.initListener();

        this.initData();

        //刷新播放器
        LiveEventBus.get(ChangeVideoStateEvent.class).post(new ChangeVideoStateEvent(VideoStateViewHolder.STATE_PREPARE));
        //刷新尺寸
        LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(true));
    }

    /**
     * PlayerConfig is initialised before the first request.
     */
    @Override
    public void initData() {
        PlayerManager.getInstance();
        PlayerConfig.init(getContext());

        loadMediaData();

    }

    @Override
    public void onNetworkChanged(@androidx.annotation.Nullable NetworkStatusMonitor.NetworkState preStatus, @androidx.annotation.Nullable NetworkStatusMonitor.NetworkState mediaStatus, NetworkStatusMonitor.NetworkState curStatus) {
        super.onNetworkChanged(preStatus, mediaStatus, curStatus);
        Logger2.log(mLogTag, "onNetWorkChangeListener");
        // The network change is forwarded to the controller first, then the default resolution
        // type is updated.
        mPlayerController.onNetworkChanged(preStatus, mediaStatus, curStatus);
        mResolutionModel.updateDefaultResolutionType();
    }
}
