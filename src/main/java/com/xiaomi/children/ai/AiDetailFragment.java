/*
 * Shows an interactive class's detail page: a header for the first media and a horizontally
 * scrolling two-row grid of its episodes. Tapping an episode opens AiPlayerActivity. Arguments are
 * parsed in onCreate. onViewCreated then builds the list, wires the listeners and calls initData,
 * which hands playerHelper to MediaDataManager before the load starts. On success,
 * mediaInfoObserver fills playerHelper and the adapter and then starts the aggregation load. The
 * aggregation observer selects the episode from play history, or else the first one, but only
 * while the pending flag set in onCreate is still true. When the player returns, the fragment
 * re-selects whatever MediaDataManager holds as the current video.
 */
package com.xiaomi.children.ai;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.ScreenUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.PlayHistory;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.dialog.NetworkAlertDialog;
import com.xiaomi.businesslib.ui.BeanListItem;
import com.xiaomi.businesslib.utils.GridLayoutManagerWrapper;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.HorizontalMultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ConstantsHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.view.AiDetailHeader;
import com.xiaomi.children.ai.viewholder.AiMediaInfoViewHolder;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.model.MediaDataViewModel;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.List;

public class AiDetailFragment extends AppFragment implements FragmentHost, PlayerHost {

    private final String tag = "AiClassFragment2";
    /**
     * onActivityResult matches this value to recognise the return from the player started by
     * startPlayer.
     */
    public final int requestCode = 100;
    @BindView(R.id.iv_video_back)
    PressZoomImageView mIvVideoBack;
    @BindView(R.id.tv_video_title)
    TextView mTvVideoTitle;
    @BindView(R.id.rv_media_info)
    RecyclerView mRvMediaInfo;
    VideoAggregationModel videoAggregationModel;
    private Unbinder unbinder;
    /**
     * Taken from the arguments. refreshTitle and observeAggregation use it together with mediaId
     * to find the matching media and video.
     */
    String ci;
    int pageIndex;
    long playlistId;
    long mediaId;
    int mediaType;
    MediaDataViewModel mediaDataViewModel;
    /**
     * Holds the loaded media list. It is created once in onCreate, handed to MediaDataManager in
     * initData, and filled by mediaInfoObserver.
     */
    MediaDataHolder playerHelper;
    private HorizontalMultiItemQuickAdapter mediaAdapter;
    /**
     * Kept so that a repeated initView, such as from handleNewIntent, removes the old spacing
     * before adding a new one instead of stacking them.
     */
    private RecyclerView.ItemDecoration gapDecoration;

    AiDetailHeader detailHeader;

    /**
     * getActivity can return null or a finishing activity once the fragment is detached, so finish
     * is only called on a live one.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (ActivityChecker.isAlive(activity)) {
            activity.finish();
        }
    }

    /**
     * Loads the class for mediaId and sends every state change to mediaInfoObserver, tied to this
     * fragment's lifecycle.
     */
    private void observeMediaData() {
        mediaDataViewModel.loadAiClass(mediaId).observe(this, mediaInfoObserver);
    }

    /**
     * Must run only after playerHelper has data, because it looks up the video for mediaId and ci
     * there. For that reason it is called from the success branch of mediaInfoObserver. The status
     * result arrives in aggregationObserver.
     */
    private void observeAggregation() {
        videoAggregationModel.getStatusLiveData().observe(this, aggregationObserver);
        VideosBean videosBean = playerHelper.findVideoById(mediaId, ci);
        MediaBean mediaBean = MediaDataManager.getInstance().getMediaForVideo(videosBean);
        videoAggregationModel.loadMediaStatusAt(mediaBean, videosBean, 4);
    }

    /**
     * mediaId goes out as a String because AiPlayerActivity reads it with getStringExtra and
     * validates it as text. The player's return is delivered to onActivityResult under
     * requestCode.
     */
    private void startPlayer(VideosBean video) {
        Intent intent = new Intent(getContext(), AiPlayerActivity.class);
        intent.putExtra("mediaId", String.valueOf(mediaId));
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("ci", video.ci);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends page_view only when playerHelper already has a first media. The onResume call that
     * happens before data arrives therefore sends nothing. After loading, it is sent from
     * mediaInfoObserver and again on each later resume.
     */
    private void reportPageView() {
        MediaBean mediaBean = playerHelper.getFirstMedia();
        if (mediaBean != null) {
            new TrackEventBuilder()
                    .setBelongPage("互动课详情页")
                    .setMediaId(String.valueOf(mediaBean.mediaid))
                    .setMediaName(mediaBean.medianame)
                    .setMediaType("互动课")
                    .setVip(VipPageInfo.getInstance().getChildVipState())
                    .setFreecard(VipPageInfo.getInstance().getMituVipState())
                    .trackEvent("page_view");
        }
    }

    /**
     * Marks as selected every adapter item whose ci equals the target's and clears all others,
     * then scrolls to videosBean.index. Example: with 6 items and index 2, it scrolls to position
     * 2 and redraws. With index 6 or -1, the flags change but neither the scroll nor
     * notifyDataSetChanged runs.
     */
    private void selectItem(VideosBean videosBean) {
        if (videosBean == null) {
            return;
        }
        List<VideosBean> beans = mediaAdapter.getData();
        for (int i = 0; i < beans.size(); i++) {
            VideosBean item = beans.get(i);
            if (TextUtils.equals(item.ci, videosBean.ci)) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
        }
        // The cast relies on initView having installed a GridLayoutManagerWrapper.
        GridLayoutManagerWrapper layoutManager = (GridLayoutManagerWrapper) mRvMediaInfo.getLayoutManager();
        int index = videosBean.index;
        if (index >= 0 && index < beans.size()) {
            layoutManager.scrollToPositionWithOffset(videosBean.index, 0);
            mediaAdapter.notifyDataSetChanged();
        }
    }

    private Observer<Resource<BeanListItem>> mediaInfoObserver = new Observer<Resource<BeanListItem>>() {
        @Override
        public void onChanged(@Nullable Resource<BeanListItem> response) {
            if (response.isSuccess()) {
                BeanListItem mediaListResult = response.data;
                // Only data type 5 is handled. For any other type, a success leaves the shown
                // state as it was.
                if (mediaListResult.getDataType() == 5) {
                    // An empty list shows the EMPTY state with the video_play_has_off text and
                    // keeps the title visible.
                    if (mediaListResult.isEmpty()) {
                        showState(StatefulFrameLayout.State.EMPTY);
                        setEmptyText(getString(R.string.video_play_has_off));
                        setTitleVisibility(View.VISIBLE);
                    } else {
                        // Order matters. playerHelper gets the list before the header, the title
                        // and the aggregation read from it. The adapter is filled from
                        // MediaDataManager's video list, which observeAggregation and selectItem
                        // then work against.
                        setTitleVisibility(View.GONE);
                        showState(StatefulFrameLayout.State.SUCCESS);
                        playerHelper.setDataSource(mediaListResult);
                        detailHeader.setData(playerHelper.getFirstMedia());
                        List<VideosBean> beans = MediaDataManager.getInstance().getVideoList();
                        mediaAdapter.setNewData(beans);
                        refreshTitle();
                        observeAggregation();
                        reportPageView();
                    }
                }
            } else if (response.isError()) {
                showState(StatefulFrameLayout.State.FAILED);
                setTitleVisibility(View.VISIBLE);
                HttpException httpException = response.getException();
                // Error code 13 replaces the failure text with the same video_play_has_off message
                // used for an empty list. Other codes keep the default failure text.
                if (httpException != null && httpException.getErrCode() == 13) {
                    setStateText(getString(R.string.video_play_has_off), "", false);
                }
            } else if (response.isLoading()) {
                showState(StatefulFrameLayout.State.LOADING);
            }
        }
    };

    /**
     * Acts once per pending cycle. The flag set in onCreate is cleared after the first success, so
     * later status updates do not move the selection. The play-history episode wins, and the first
     * video is the fallback.
     */
    private Observer<Resource<MediaAggregationBean>> aggregationObserver = response -> {
        if (response.isSuccess()) {
            MediaAggregationBean mediaAggregationBean = response.data;
            PlayHistory record = mediaAggregationBean.inPlayHistory;
            if (videoAggregationModel.isPendingAggregation()) {
                if (record != null) {
                    String ci = record.ci;
                    VideosBean videosBean = playerHelper.findVideoById(mediaId, ci);
                    selectItem(videosBean);
                } else {
                    List<VideosBean> beans = MediaDataManager.getInstance().getVideoList();
                    if (beans != null && beans.size() > 0) {
                        selectItem(beans.get(0));
                    }
                }
                onAggregationLoaded(mediaAggregationBean);
                videoAggregationModel.setPendingAggregation(false);
            }
        } else if (response.isError()) {
        }
    };

    private void onAggregationLoaded(MediaAggregationBean data) {
    }

    private void refreshTitle() {
        showTitle(mediaId, ci);
    }

    /**
     * Looks up the media matching mediaId and ci. If playerHelper has none, the previous title
     * text stays.
     */
    private void showTitle(long mediaId, String ci) {
        MediaBean media = playerHelper.getMedia(mediaId, ci);
        if (media == null) {
            return;
        }
        mTvVideoTitle.setText(media.medianame);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_ai_video_player;
    }

    @Override
    public void initView() {
        showState(StatefulFrameLayout.State.LOADING);
        detailHeader = new AiDetailHeader(getContext());
        // Two spans with horizontal orientation give two rows that scroll sideways.
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvMediaInfo.setLayoutManager(layoutManager);
        mediaAdapter = new HorizontalMultiItemQuickAdapter();
        mediaAdapter.addHeaderView(detailHeader, -1, LinearLayout.HORIZONTAL);
        mediaAdapter.registerViewType(ConstantsHolder.DEFAULT_VALUE, itemView -> new AiMediaInfoViewHolder(itemView), R.layout.item_ratio_layout);
        mRvMediaInfo.setAdapter(mediaAdapter);
        if (gapDecoration != null) {
            mRvMediaInfo.removeItemDecoration(gapDecoration);
        }
        // Adds 9dp below and to the right of every item, including the header view.
        gapDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = ScreenUtils.dpToPx(9.0f);
                outRect.right = ScreenUtils.dpToPx(9.0f);
            }
        };
        mRvMediaInfo.addItemDecoration(gapDecoration);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListener() {
        // Back finishes the activity only once the press-zoom animation has ended.
        mIvVideoBack.setOnAnimEndListener(() -> finishActivity());
        setStateClickListener(this::onClick);
        mRvMediaInfo.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no network, only the dialog appears: the selection is not recorded and the
                // player does not start.
                if (!CrashInitializer.isNetworkAvailable(getHostContext())) {
                    NetworkAlertDialog.create().showNoNetworkDialog(getHostContext());
                    return;
                }
                VideosBean videosBean = (VideosBean) adapter.getItem(position);
                // Stored as the current video before the player starts. onActivityResult reads it
                // back to restore the selection.
                MediaDataManager.getInstance().setCurrentVideo(videosBean);
                startPlayer(videosBean);
                MediaBean media = playerHelper.getFirstMedia();
                VideoTrackHelper.reportVideoOperation("", "互动课", String.valueOf(mediaId), media.medianame, videosBean.ci, "选集", 0);
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retries the load. The new result reaches mediaInfoObserver like the first one.
        observeMediaData();

    }

    @Override
    public MediaDataHolder getPlayer() {
        return playerHelper;
    }

    public Context getHostContext() {
        return getContext();
    }

    @Override
    public AppFragment getFragment() {
        return this;
    }

    /**
     * Re-reads the arguments and rebuilds the view and data in place. onCreate does not run again,
     * so the ViewModels, playerHelper and the pending aggregation flag are reused as they are.
     */
    public void handleNewIntent() {
        Logger2.log(tag, "onNewIntent");
        parseArguments();
        initView();
        initData();
    }

    public void parseArguments() {
        Logger2.log(tag, "parse intent");
        // With no arguments, every field keeps its current value. mediaId arrives as text and
        // Long.valueOf converts it, which throws NumberFormatException for null or non-numeric
        // input.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String mediaId = bundle.getString("mediaId");
        String ci = bundle.getString("ci");
        long playlistId = bundle.getLong("playListId", 0);
        int pageIndex = bundle.getInt("index", 0);
        int mediaType = bundle.getInt("mediaType", 0);
        Logger2.log(tag, "mediaId = " + mediaId);
        Logger2.log(tag, "playlistId = " + playlistId);
        Logger2.log(tag, "mPageIndex = " + this.pageIndex);
        Logger2.log(tag, "mCi = " + ci);
        this.pageIndex = pageIndex;
        this.ci = ci;
        this.playlistId = playlistId;
        this.mediaId = Long.valueOf(mediaId);
        this.mediaType = mediaType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. resultCode and data are not read; only
        // MediaDataManager's current video is.
        if (requestCode == this.requestCode) {
            VideosBean videosBean = MediaDataManager.getInstance().getCurrentVideo();
            selectItem(videosBean);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(tag, "onCreate");
        // parseArguments runs before anything reads mediaId. Setting the pending flag here, before
        // any view exists, lets the first aggregation success choose the starting episode.
        parseArguments();
        playerHelper = new MediaDataHolder();
        mediaDataViewModel = ViewModelProviders.of(this).get(MediaDataViewModel.class);
        videoAggregationModel = ViewModelProviders.of(this).get(VideoAggregationModel.class).bindHost(this);
        videoAggregationModel.setPendingAggregation(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.log(tag, "onCreateView");
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The bound views are valid from here until onDestroyView calls unbind.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log(tag, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.log(tag, "onDestroyView");
        // Removes the listener added in onViewCreated and releases the bindings made in
        // onCreateView.
        ActivityMonitor.getInstance().removeListener(monitorListener);
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.log(tag, "onViewCreated");
        // initView must come before initListener and initData, because both use mRvMediaInfo and
        // the adapter it creates.
        initView();
        initListener();
        initData();
        ActivityMonitor.getInstance().addListener(monitorListener);
    }

    @Override
    public void initData() {
        // The presenter is attached before the data request that later calls setDataSource on it.
        MediaDataManager.getInstance().setMediaDataHolder(playerHelper);
        observeMediaData();
    }

    /**
     * Added in onViewCreated and removed in onDestroyView. Its onEvent ignores every event.
     */
    private ActivityMonitor.Listener monitorListener = new ActivityMonitor.Listener() {
        @Override
        public void onEvent(int event) {

        }
    };

    @OnClick(R.id.iv_video_back)
    public void onViewClicked() {
    }
}
