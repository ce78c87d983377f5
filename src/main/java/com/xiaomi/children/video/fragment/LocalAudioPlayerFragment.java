package com.xiaomi.children.video.fragment;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.app.Activity;
import android.content.Context;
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
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.PlayHistory;
import com.xiaomi.businesslib.beans.SingleMediaVideoBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.database.EntityConverter;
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
import com.xiaomi.children.video.AudioPlayerController2;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangeVideoAggregationEvent;
import com.xiaomi.children.video.util.DialogHelper;
import com.xiaomi.children.video.model.MediaDataViewModel;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.children.video.view.AudioTimeView;
import com.xiaomi.children.video.view.VideoIntroView;
import com.xiaomi.children.video.view.VideoSettingView;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.library.thread.ClickThrottle;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.param.TrackEventBuilder;
import com.lanmera.baseutil.CrashInitializer;
import com.mi.playerlib.util.ActivityUtils;
import com.xiaomi.library.thread.RefStore;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

/**
 * 音频详情页
 */
public class LocalAudioPlayerFragment extends AppFragment implements FragmentHost, VideoPlayerHost,
        BaseQuickAdapter.RequestLoadMoreListener, RefreshListener {

    /**
     * Log tag used by every Logger2 call in this class.
     */
    private static final String TAG = "AudioPlayerFragment";

    /**
     * ButterKnife fills these views in onCreateView and releases them in onDestroyView, so they
     * may only be touched between those two calls.
     */
    @BindView(R.id.iv_audio_back)
    PressZoomImageView mIvAudioBack;
    @BindView(R.id.iv_audio_download)
    TextView mAudioMyDownload;
    @BindView(R.id.iv_audio_time)
    ImageView mIvAudioTime;
    @BindView(R.id.iv_audio_collect)
    ZoomTransImageView mIvAudioCollect;
    @BindView(R.id.iv_play_list)
    ZoomTransImageView mIvPlayList;
    @BindView(R.id.tv_audio_title)
    TextView mTvAudioTitle;
    @BindView(R.id.tv_audio_origin)
    TextView mTvAudioOrigin;
    @BindView(R.id.sb_audio_target_1)
    PressAnimSuperButton mSbAudioTarget1;
    @BindView(R.id.sb_audio_target_2)
    PressAnimSuperButton mSbAudioTarget2;
    @BindView(R.id.sb_audio_target_3)
    PressAnimSuperButton mSbAudioTarget3;
    @BindView(R.id.sb_audio_intro)
    PressAnimButton mTvAudioIntro;
    @BindView(R.id.iv_change_video)
    ZoomTransImageView mIvChangeVideo;
    @BindView(R.id.iv_video_setting)
    ImageView mIvVideoSetting;
    @BindView(R.id.ll_audio_function)
    LinearLayout mLlAudioFunction;
    @BindView(R.id.audio_view)
    EXOAudioView mAudioView;
    @BindView(R.id.rl_audio_list)
    RoundLinearLayout mRlAudioList;
    @BindView(R.id.swipe_refresh_header)
    RefreshHeaderView mSwipeRefreshHeader;
    @BindView(R.id.swipe_target)
    RecyclerView mSwipeTarget;
    @BindView(R.id.audio_stl_layout)
    SwipeToLoadLayout mAudioStlLayout;
    @BindView(R.id.tv_last_play)
    RollTextView mTvLastPlay;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to release the bound
     * views.
     */
    private Unbinder unbinder;
    /**
     * Created in initView only when null and set back to null in onDestroyView, so each new view
     * hierarchy gets its own controller.
     */
    private AudioPlayerController2 playerController;
    /**
     * Fragment-scoped view model that holds the bookmark and playlist state read by the click
     * handlers; updateRightView writes each aggregation event into it.
     */
    private VideoAggregationModel aggregationModel;

    /**
     * Null until initData builds a new holder and hands the same instance to the controller;
     * dataObserver fills it, and most view code reads media from it.
     */
    MediaDataHolder presenter;

    /**
     * Set from the arguments in parseArguments; this id selects which database row observeData
     * watches.
     */
    long mediaId;
    /**
     * Zero, the default when the argument is absent, means no playlist; any other value shows the
     * playlist button instead of the collect button.
     */
    long playListId;
    /**
     * Read from the "index" argument with a default of 1 and passed to the controller as its
     * source type.
     */
    int pageIndex;
    String ci;
    int mediaType;
    int intentFrom;
    /**
     * Set by the first successful response, even one that ended in the empty state; onResume
     * reports page views only once it is true.
     */
    boolean dataLoaded;

    MediaDataViewModel mediaDataViewModel;
    DataBaseModel databaseModel;

    /**
     * Bus listener for a newly selected episode: refreshes title, source and goals for that media
     * id and ci; null events are ignored.
     */
    private Observer<VideosBean> videosObserver = videosBean -> {
        if (videosBean == null) {
            return;
        }
        updateMediaInfo(videosBean.mediaid, videosBean.ci);
    };

    /**
     * Bus listener for aggregation changes; events without a bean are dropped, and the rest
     * restyle the collect and playlist buttons.
     */
    private Observer<ChangeVideoAggregationEvent> aggregationObserver = event -> {

        MediaAggregationBean mediaAggregationBean = event.mediaAggregationBean;
        if (mediaAggregationBean == null) {
            return;
        }
        updateRightView(mediaAggregationBean);
    };

    /**
     * Handles the three states of the database resource: success fills the page, error shows the
     * failed state, and loading shows the spinner.
     */
    private Observer<Resource<MediaWithCis>> dataObserver = new Observer<Resource<MediaWithCis>>() {

        @Override
        public void onChanged(@Nullable Resource<MediaWithCis> response) {

            if (response.isSuccess()) {
                MediaWithCis result = response.data;
                // A missing media row or an empty episode list counts as unavailable, so the empty
                // state with the video_play_has_off text is shown instead of the player.
                if (result.media == null || result.cis == null || result.cis.size() == 0) {
                    setTitleVisibility(View.VISIBLE);
                    showState(StatefulFrameLayout.State.EMPTY);
                    setEmptyText(getString(R.string.video_play_has_off));
                } else {
                    setTitleVisibility(View.GONE);
                    showState(StatefulFrameLayout.State.SUCCESS);
                    SingleMediaVideoBean playList = new SingleMediaVideoBean();
                    List<VideosBean> list = EntityConverter.toVideosBeans(result.cis);
                    // Sorts episodes ascending by localCi; for example, values 3 and 1 give 3 - 1
                    // = 2, which is positive, so the episode with 1 comes first.
                    Collections.sort(list, (mediaBean, mediaBean2) -> mediaBean.localCi - mediaBean2.localCi);

                    playList.mediaBean = EntityConverter.toMediaBean(result.media);
                    playList.setVideoList(list);
                    // The holder gets the new list before refreshData and initVideo, so the
                    // controller works on this data rather than on the previous list.
                    presenter.setDataSource(playList);
                    playerController.refreshData();
                    playerController.initVideo();
                    // The last-play banner stays hidden when the controller already has the
                    // current media; otherwise showLastPlay decides from saved history.
                    if (playerController.isCurrentMedia()) {
                        mTvLastPlay.setVisibility(View.GONE);
                    } else {
                        showLastPlay();
                    }
                    // Fills the header from the mediaId and ci taken from the arguments, and then
                    // reports the page view.
                    refreshCurrentMedia();
                    statisticPageView();
                }
                dataLoaded = true;
            } else if (response.isError()) {
                setTitleVisibility(View.VISIBLE);
                showState(StatefulFrameLayout.State.FAILED);
                showError(response.getException());
            } else if (response.isLoading()) {
                showState(StatefulFrameLayout.State.LOADING);
            }
        }
    };


    /**
     * Casts the list adapter, so the RecyclerView must already hold a MultiItemQuickAdapter; the
     * load-more listener is registered only when enabling.
     */
    private void setLoadMoreEnabled(boolean enabled) {

        MultiItemQuickAdapter adapter = (MultiItemQuickAdapter) mSwipeTarget.getAdapter();
        if (enabled) {
            adapter.setOnLoadMoreListener(this, mSwipeTarget);
        }
        adapter.setEnableLoadMore(enabled);
    }

    /**
     * The refresh listener is registered whether refresh is turned on or off.
     */
    private void setRefreshEnabled(boolean enabled) {
        mAudioStlLayout.setRefreshEnabled(enabled);
        mAudioStlLayout.setOnRefreshListener(this);
    }

    /**
     * Finishes the host activity only when ActivityUtils reports it alive; the back button's
     * animation-end callback uses this.
     */
    private void finishIfAlive() {

        Activity activity = getActivity();
        if (ActivityUtils.isActivityAlive(activity)) {
            activity.finish();
        }
    }

    /**
     * Only error code 13 replaces the failed-state text; any other code, or a null exception,
     * keeps the default failed view.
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
     * Gate for collect, timer and settings: false when there is no controller, or when the current
     * video is not playable, in which case a toast is shown.
     */
    private boolean hasCopyright() {

        if (playerController == null) {
            return false;
        }
        if (!playerController.isPlayable(playerController.getCurrentVideo())) {
            ToastUtils.showToast(R.string.video_play_no_has_copy_right);
            return false;
        }
        return true;
    }

    private boolean hasPlayList() {
        return playListId != 0;
    }

    /**
     * Observes the database LiveData for mediaId with this fragment as lifecycle owner; initData
     * and the reload button both call it.
     */
    private void observeData() {

        databaseModel.getMediaWithCis(mediaId).observe(this, dataObserver);
    }

    /**
     * Missing keys fall back to playListId 0, index 1, mediaType 0 and intent_from 2. mediaId
     * arrives as a string and is parsed into a long. A null bundle leaves every field unchanged.
     */
    private void parseArguments() {

        Logger2.i(TAG, "parse intent");

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        String mediaId = bundle.getString("mediaId");
        String ci = bundle.getString("ci");
        long playListId = bundle.getLong("playListId", 0);
        int pageIndex = bundle.getInt("index", 1);
        int mediaType = bundle.getInt("mediaType", 0);
        int intentFrom = bundle.getInt("intent_from", 2);

        Logger2.i(TAG, "mediaId = " + mediaId);
        Logger2.i(TAG, "playlistId = " + playListId);
        Logger2.i(TAG, "mPageIndex = " + pageIndex);
        Logger2.i(TAG, "mCi = " + ci);
        Logger2.i(TAG, "mMediaType = " + mediaType);

        // Only the fields change here; the controller receives them in initData.
        this.pageIndex = pageIndex;
        this.ci = ci;
        this.playListId = playListId;
        this.mediaId = Long.valueOf(mediaId);
        this.mediaType = mediaType;
        this.intentFrom = intentFrom;
    }

    /**
     * Shows the rolling last-play banner with the episode name from saved history for this media,
     * or hides it when no history exists.
     */
    private void showLastPlay() {

        PlayHistory history = MediaDataManager.getInstance().loadHistory(mediaId);
        if (history == null) {
            mTvLastPlay.setVisibility(View.GONE);
        } else {
            mTvLastPlay.startRolling();
            mTvLastPlay.setVisibility(View.VISIBLE);
            mTvLastPlay.setText(getString(R.string.video_last_play, history.videoname));
        }
    }

    /**
     * Reports a page_view event for the first media in the holder and skips it when the holder is
     * empty. mediaType 0 maps to one category label, 3 or 1000 to another, and any other value
     * sends an empty category.
     */
    private void statisticPageView() {

        MediaBean mediaBean = presenter.getFirstMedia();
        if (mediaBean == null) {
            return;
        }
        String category = "";
        if (mediaType == 0) {
            category = "视频转音频";
        } else if (mediaType == 3
                || mediaType == 1000) {
            category = "音频";
        }

        new TrackEventBuilder()
                .setBelongPage("播放页")
                .setMediaId(String.valueOf(mediaBean.mediaid))
                .setMediaName(mediaBean.medianame)
                .setMediaType(category)
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .setVip(VipPageInfo.getInstance().getChildVipState()).trackEvent("page_view");
    }

    /**
     * 更新视频右侧区域
     *
     * @param mediaAggregationBean 当前公共信息
     */
    private void updateRightView(MediaAggregationBean mediaAggregationBean) {
        if (mediaAggregationBean == null) {
            return;
        }
        Logger2.i(TAG, "fragment updateRightView isPlayList " + mediaAggregationBean.isPlayList);
        Logger2.i(TAG, "fragment updateRightView inBookmark " + mediaAggregationBean.inBookmark);

        // Stored first so that isInBookmark and isInPlayList in the click handlers match the state
        // just received.
        aggregationModel.updateAggregationBean(mediaAggregationBean);
        // 恢复
        mIvAudioCollect.setSwitchEnable(true);
        // Turns both switches back on, since the collect and playlist handlers turn them off while
        // a request is pending.
        mIvPlayList.setSwitchEnable(true);

        // 收藏
        if (mediaAggregationBean.inBookmark) {
            // Each state passes the same two drawables in the opposite order, so the button swaps
            // images when the bookmark state flips.
            mIvAudioCollect.setImageResources(R.drawable.ic_big_collect_1, R.drawable.ic_big_collect_0);

        } else {
            mIvAudioCollect.setImageResources(R.drawable.ic_big_collect_0, R.drawable.ic_big_collect_1);
        }
        // 加入播单
        if (mediaAggregationBean.isPlayList) {
            // Same swap for the playlist button, driven by isPlayList.
            mIvPlayList.setImageResources(R.drawable.ic_big_broadcast_1, R.drawable.ic_big_broadcast_0);
        } else {
            mIvPlayList.setImageResources(R.drawable.ic_big_broadcast_0, R.drawable.ic_big_broadcast_1);
        }
    }

    /**
     * Refreshes the header for the media and episode given in the arguments, not for the episode
     * the controller has selected.
     */
    private void refreshCurrentMedia() {
        updateMediaInfo(mediaId, ci);
    }

    /**
     * 更新标题、内容来源、教育目标等
     *
     * @param mediaId 媒体id
     * @param ci      集数
     */
    private void updateMediaInfo(long mediaId, String ci) {
        // Returns early when the holder has no media for this id and ci, so the header keeps what
        // it last showed.
        MediaBean mediaBean = presenter.getMedia(mediaId, ci);
        if (mediaBean == null) {
            return;
        }
        // 标题
        mTvAudioTitle.setText(mediaBean.medianame);
        // 内容来源
        if (!TextUtils.isEmpty(mediaBean.cp_name)) {
            mTvAudioOrigin.setText(MessageFormat.format("内容来源: {0}", mediaBean.cp_name));
        }
        // 教育目标
        List<MediaBean.EduGoals> targets = mediaBean.getEduGoals();
        // Up to three goal buttons are used. With no goals, all three become INVISIBLE and keep
        // their space. With two goals, buttons 1 and 2 show them, and button 3 gets empty text, a
        // null tag and GONE.
        if (targets == null || targets.size() == 0) {
            mSbAudioTarget1.setVisibility(View.INVISIBLE);
            mSbAudioTarget2.setVisibility(View.INVISIBLE);
            mSbAudioTarget3.setVisibility(View.INVISIBLE);
        } else {
            mSbAudioTarget1.setVisibility(View.VISIBLE);
            mSbAudioTarget1.setText(targets.get(0).name);
            mSbAudioTarget2.setText(targets.size() > 1 ? targets.get(1).name : "");
            mSbAudioTarget3.setText(targets.size() > 2 ? targets.get(2).name : "");
            // The tags carry the goal objects that the click handler reads to open the filter
            // page.
            mSbAudioTarget1.setTag(targets.get(0));
            mSbAudioTarget2.setTag(targets.size() > 1 ? targets.get(1) : null);
            mSbAudioTarget3.setTag(targets.size() > 2 ? targets.get(2) : null);
            mSbAudioTarget2.setVisibility(targets.size() > 1 ? View.VISIBLE : View.GONE);
            mSbAudioTarget3.setVisibility(targets.size() > 2 ? View.VISIBLE : View.GONE);
        }
        // 大屏适配
        if (RefStore.isPad(getContext())) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) mAudioView.getLayoutParams();
            lp.leftMargin = ScreenUtils.dpToPx(40.0f);
            lp.rightMargin = ScreenUtils.dpToPx(40.0f);
            mAudioView.setLayoutParams(lp);
            int count = mLlAudioFunction.getChildCount();
            // Stops at count - 1, so the last child of the row keeps its own margin.
            for (int i = 0; i < count - 1; i++) {
                View view = mLlAudioFunction.getChildAt(i);
                ViewGroup.MarginLayoutParams lp2 =
                        (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                lp2.rightMargin = ScreenUtils.dpToPx(80.0f);
                view.setLayoutParams(lp2);
            }
        }
    }

    @Override
    public void initView() {

        // Shows loading until dataObserver reports a result.
        showState(StatefulFrameLayout.State.LOADING);

        // The controller must exist here because initListener and initData call it right after.
        if (playerController == null) {
            playerController = new AudioPlayerController2(this);
        }
        // A playlist context shows only the playlist button, and any other context shows only the
        // collect button.
        if (hasPlayList()) {
            mIvAudioCollect.setVisibility(View.GONE);
            mIvPlayList.setVisibility(View.VISIBLE);
        } else {
            mIvAudioCollect.setVisibility(View.VISIBLE);
            mIvPlayList.setVisibility(View.GONE);
        }
        // The change-video button is turned off and hidden on this page.
        mIvChangeVideo.setSwitchEnable(false);
        mIvChangeVideo.setAnimDuration(100);
        mIvChangeVideo.setVisibility(View.GONE);
        mAudioMyDownload.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {

        // Pull-to-refresh and load-more are both turned off, so the empty onRefresh and
        // onLoadMoreRequested callbacks are not reached from this setup.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);

        mIvAudioBack.setOnAnimEndListener(() -> {
            finishIfAlive();
        });

        // Reload in the failed or empty state observes the database again.
        setOnReloadClickListener(new StatefulFrameLayout.OnReloadClickListener() {

            @Override
            public void onReloadClick() {
                observeData();
            }

            @Override
            public void onStateChanged(StatefulFrameLayout.State state) {

            }
        });

        // Previous and next are throttled by ClickThrottle, while pause and play are not; each
        // action is reported with position -1.
        mAudioView.setOnPlayerControlListener(new PlayerControlListener() {

            @Override
            public void onPrevious() {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                playerController.playPrev();
                VideoTrackHelper.reportPlayerMediaActionDefault("上一集", "上一集", "", -1, presenter);
            }

            @Override
            public void onPause() {
                playerController.pausePlayer();
                VideoTrackHelper.reportPlayerMediaActionDefault("暂停", "暂停", "", -1, presenter);
            }

            @Override
            public void onPlay() {
                // Play goes through updateAudioState instead of a direct start call.
                playerController.updateAudioState();
                VideoTrackHelper.reportPlayerMediaActionDefault("播放", "播放", "", -1, presenter);
            }

            @Override
            public void onNext() {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                playerController.playNext();
                VideoTrackHelper.reportPlayerMediaActionDefault("下一集", "下一集", "", -1, presenter);
            }

        });
        // Both bus subscriptions follow this fragment's lifecycle, with the fragment as owner.
        LiveEventBus.get(VideosBean.class).observe(this, videosObserver);
        LiveEventBus.get(ChangeVideoAggregationEvent.class).observe(this, aggregationObserver);

        // The state layout's clicks go to onClick, which does nothing.
        setStateClickListener(this::onClick);

        // Picking an item from the controller's list hides the last-play banner.
        playerController.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                mTvLastPlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Null until initData has run.
     */
    @Override
    public MediaDataHolder getPlayer() {
        return presenter;
    }

    /**
     * Only re-reads the arguments into fields; nothing is pushed to the controller or reloaded
     * here.
     */
    public void onNewArguments() {
        parseArguments();
    }

    @Override
    public AudioPlayerController2 getVideoController() {
        return playerController;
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Logger2.i(TAG, "onCreate");

        // Arguments are parsed before the view is created, so initData finds mediaId and the other
        // fields already set.
        parseArguments();

        aggregationModel = ViewModelProviders.of(this).get(VideoAggregationModel.class);
        // Binds this fragment as host of the aggregation model.
        aggregationModel.bindHost(this);
        mediaDataViewModel = ViewModelProviders.of(this).get(MediaDataViewModel.class);
        databaseModel = ViewModelProviders.of(this).get(DataBaseModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Logger2.i(TAG, "onCreateView");
        // Binds the ButterKnife fields to the view returned by the superclass, and keeps the
        // unbinder for onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {

        // Releases the player and clears the controller before unbinding, so a later initView
        // creates a new one.
        super.onDestroyView();
        Logger2.i(TAG, "onDestroyView");
        if (playerController != null) {
            playerController.onDestroyPlayer();
            playerController = null;
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is reported on each resume after data has loaded; the first report comes
        // from dataObserver.
        if (dataLoaded) {
            statisticPageView();
        }
    }

    @OnClick({R.id.iv_audio_download, R.id.iv_audio_collect, R.id.iv_play_list,
            R.id.sb_audio_target_1, R.id.sb_audio_target_2, R.id.sb_audio_target_3,
            R.id.iv_audio_time, R.id.sb_audio_intro, R.id.iv_change_video,
            R.id.iv_video_setting, R.id.tv_last_play})
    public void onViewClicked(View view) {

        // First media in the holder, or null before data arrives; most cases below stop when it is
        // null.
        MediaBean mediaBean = presenter.getFirstMedia();
        switch (view.getId()) {
            case R.id.iv_audio_collect:

                // The collect switch is turned off only after every check passes. Only
                // updateRightView turns it back on, when the next aggregation event arrives.
                if (!CrashInitializer.isNetworkAvailable()) {
                    // Offline collect attempts show the no-network dialog instead of failing
                    // silently.
                    NetworkAlertDialog.create().showNoNetworkDialog(getContext());
                    return;
                }

                if (mediaBean == null) {
                    return;
                }
                if (!hasCopyright()) {
                    return;
                }
                // A true result from checkLogin stops the action.
                if (DialogHelper.checkLogin(getContext())) {
                    return;
                }
                // Reports cancel or add depending on the current bookmark state before the toggle
                // is sent.
                if (aggregationModel.isInBookmark()) {
                    VideoTrackHelper.reportPlayerMediaActionDefault("取消收藏", "取消收藏", "", -1, presenter);
                } else {
                    VideoTrackHelper.reportPlayerMediaActionDefault("收藏", "收藏", "", -1, presenter);
                }
                //收藏
                mIvAudioCollect.setSwitchEnable(false);
                aggregationModel.toggleBookmark(mediaBean.mediaid, 3);
                break;
            case R.id.tv_last_play:
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (mediaBean == null) {
                    return;
                }
                // Hides the banner and then asks the controller to resume from saved history.
                mTvLastPlay.setVisibility(View.GONE);
                playerController.restoreLastPlay();
                break;
            case R.id.iv_audio_download:
                //返回
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                getActivity().finish();
                break;
            case R.id.iv_play_list:
                // Offline, the playlist button just returns, without the dialog that collect
                // shows.
                if (!CrashInitializer.isNetworkAvailable()) {
                    return;
                }
                mIvPlayList.setSwitchEnable(false);

                if (!aggregationModel.isInPlayList()) {
                    VideoTrackHelper.reportPlayerMediaActionDefault("添加播单", "加入播单", "", -1, presenter);
                } else {
                    VideoTrackHelper.reportPlayerMediaActionDefault("添加播单", "移除播单", "", -1, presenter);
                }
                // Uses the episode the holder marks as selected, not the first media, to decide
                // what is added to or removed from the playlist.
                VideosBean videosBean = presenter.getSelectedVideo();
                if (videosBean == null) {
                    return;
                }
                mediaBean = presenter.getMedia(videosBean.mediaid, videosBean.ci);
                if (mediaBean == null) {
                    return;
                }
                aggregationModel.addToPlayList(mediaBean.mediaid, videosBean.ci, "0", 3);
                break;
            case R.id.iv_audio_time:
                //播放定时
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (mediaBean == null) {
                    return;
                }
                if (!hasCopyright()) {
                    return;
                }
                VideoTrackHelper.reportPlayerMediaActionDefault("定时按钮", "定时", "", -1, presenter);
                // Opens the sleep-timer view, but only for playable media.
                AudioTimeView.attachTo(this);
                break;
            case R.id.iv_video_setting:
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (mediaBean == null) {
                    return;
                }
                if (!hasCopyright()) {
                    return;
                }
                VideoTrackHelper.reportPlayerMediaActionDefault("更多播放设置", "设置", "", -1, presenter);
                // Opens the settings view for the first media, again only when it is playable.
                VideoSettingView.create(this, mediaBean);
                break;
            case R.id.sb_audio_target_1:
            case R.id.sb_audio_target_2:
            case R.id.sb_audio_target_3:

                // 跳转到筛选媒体界面
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (!CrashInitializer.isNetworkAvailable()) {
                    return;
                }
                // The tag was set in updateMediaInfo and is null for buttons that have no goal, in
                // which case nothing happens.
                MediaBean.EduGoals target = (MediaBean.EduGoals) view.getTag();
                if (target != null) {
                    // Opens the filter route with the goal's id and name as strings.
                    Router.getInstance()
                            .build("/filter_videos")
                            .withString("goals_id", String.valueOf(target.id))
                            .withString("goals_name", target.name).navigation();
                    // The reported position is the goal's index in the current media's list. It
                    // falls back to 0 when there is no current media or goal list.
                    VideoTrackHelper.reportPlayerMediaActionDefault("培养目标-标题右边", "培养目标", "", mediaBean != null && mediaBean.getEduGoals() != null ? mediaBean.getEduGoals().indexOf(target) : 0, presenter);
                }
                break;
            case R.id.sb_audio_intro:
                //简介
                if (ClickThrottle.isFastClick()) {
                    return;
                }

                // The intro view needs media, so a click before data arrives does nothing.
                if (mediaBean == null) {
                    return;
                }

                VideoTrackHelper.reportPlayerMediaActionDefault("简介展开", "简介", "", -1, presenter);
                VideoIntroView.show(this, mediaBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger2.i(TAG, "onViewCreated");
        // initView must run first because it creates the controller that initListener and initData
        // use.
        initView();
        initListener();
        initData();
    }

    @Override
    public void initData() {

        // Passes the argument fields to the controller, then creates the holder that dataObserver
        // will fill.
        playerController.setMediaId(mediaId);
        playerController.setSourceId(playListId);
        playerController.setEpisodeCi(ci);
        playerController.setPlayType(mediaType);
        playerController.setSourceType(pageIndex);
        playerController.setPageSource(intentFrom);
        presenter = new MediaDataHolder();

        playerController.setDataSource(presenter);

        // Observation starts last, so the holder exists by the time a result reaches dataObserver.
        observeData();
    }

    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState last, NetworkStatusMonitor.NetworkState current,
                                 NetworkStatusMonitor.NetworkState cache) {
        // Network changes are only logged here, beyond what the superclass does.
        super.onNetworkChanged(last, current, cache);
        Logger2.i(TAG, "onNetWorkChangeListener");

    }

    @Override
    protected int getContentLayoutRes() {
        // Layout that holds every view bound above.
        return R.layout.fragment_audio_player;
    }

    /**
     * Left empty.
     */
    public void onPageHidden() {

    }

    @Override
    public AppFragment getFragment() {
        return this;
    }

    /**
     * Left empty; load-more is turned off in initListener.
     */
    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Left empty; pull-to-refresh is turned off in initListener.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Receives the state layout's clicks and ignores them.
     */
    @Override
    public void onClick(View v) {

    }
}
