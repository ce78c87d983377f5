/*
 * Builds the featured home tab, which places up to two header rows above the content blocks passed
 * in its arguments. The first is a guide row of virtual IPs, filtered by the current settings; the
 * second is a "viewed videos" row. loadData takes both headers from HomeModel and then appends the
 * blocks. The viewed-videos data is kept in viewedVideos and updated from three places: loadData,
 * the watch history fetched after user info loads, and ViewedVideoBean events posted on
 * LiveEventBus while the page is visible. The row is expected at index 0 or 1, since
 * findViewedVideosPosition, removeTrailingItems and onLogout look only there.
 */
package com.xiaomi.children.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemBinder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.children.cmsfeed.CmsFeedFragment;
import com.xiaomi.children.guardian.model.BlackListHelper;
import com.xiaomi.children.home.beans.GuideBean;
import com.xiaomi.children.home.beans.HomeBeans;
import com.xiaomi.children.home.beans.TowViewedVideoBeans;
import com.xiaomi.children.home.viewholder.ViewedVideosViewHolder;
import com.xiaomi.children.home.viewholder.VirtualIpViewHolder;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeaturedFragment extends ChildStreamFragment {
    private static final String TAG = "FeaturedFragment";
    private static final int SPAN_SIZE_HALF = 0;
    private static final int SPAN_SIZE_FULL = 1;

    /**
     * Set in onAttach only when the host is a HomeActivity; otherwise it stays null. The
     * viewed-videos click handler and VirtualIpViewHolder receive this reference.
     */
    private HomeActivity homeActivity;
    private ArrayList<BlockBean> blocks;
    /**
     * The current viewed-videos data. It is created on the first LiveEventBus event, or replaced
     * by a full history result.
     */
    private TowViewedVideoBeans viewedVideos;

    /**
     * Asset info is attached before placing the row. An existing row is replaced in place;
     * otherwise the row goes to index 1 when a guide occupies index 0, else to index 0. For
     * example, with [guide, block, block] it is inserted at 1.
     */
    private void insertViewedVideos(TowViewedVideoBeans beans) {
        beans.setAssetInfo(assetId, assetName, assetType);
        int index = findViewedVideosPosition();
        if (index != -1) {
            adapter.setData(index, beans);
        } else {
            adapter.addData(hasGuideHeader() ? 1 : 0, beans);
        }
    }

    /**
     * Changes guideBean's own list in place and returns the same object. Newcomer-welfare entries
     * are removed only when a setting exists and its awardDialog is false; with no setting, every
     * entry is kept.
     */
    private GuideBean filterVirtualIps(GuideBean guideBean) {
        SettingBean settingBean = SettingManager.getInstance().getSetting();
        List<SettingBean.VirtualIP> virtualIPList = guideBean.mVirtualIPList;
        Iterator<SettingBean.VirtualIP> iterator = virtualIPList.iterator();
        while (iterator.hasNext()) {
            SettingBean.VirtualIP virtualIP = iterator.next();
            if (settingBean != null && (!settingBean.awardDialog) && virtualIP.isNewComerWelfare()) {
                iterator.remove();
            }
        }
        return guideBean;
    }

    private boolean hasGuideHeader() {
        return adapter.getDataSize() > 0 && adapter.getItemSafely(0) instanceof GuideBean;
    }

    /**
     * The cast to Serializable requires a list that implements it, and parseArguments casts it
     * back to ArrayList, so an ArrayList should be passed.
     */
    public static FeaturedFragment newInstance(NavigationBarTab.Entity entity, List<BlockBean> blocks, String feedApi, String belongPage, String exposureId) {
        FeaturedFragment fragment = new FeaturedFragment();
        Bundle args = new Bundle();
        args.putParcelable("params", entity);
        args.putSerializable("blocks", (Serializable) blocks);
        args.putString("feed_api", feedApi);
        CmsFeedFragment.putAssetArgs(args, exposureId, belongPage);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Checks only indexes 0 and 1 and returns -1 at i == 2. For example, [guide, viewed, ...]
     * gives 1, while a viewed row at index 3 gives -1.
     */
    private int findViewedVideosPosition() {
        for (int i = 0; i < adapter.getDataSize(); i++) {
            if (i >= 2) {
                return -1;
            }
            Object item = adapter.getItemSafely(i);
            if (item instanceof TowViewedVideoBeans) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void removeTrailingItems() {
        int pos = findViewedVideosPosition();
        if (pos != -1) {
            adapter.removeRange(pos + 1, adapter.getDataSize() - 1);
        } else {
            adapter.removeRange(1, adapter.getDataSize() - 1);
        }
    }

    @Override
    protected void loadData() {
        Logger2.log(TAG, "loadData data");
        ViewModelProviders.of(activity).get(HomeModel.class).getHomeGuideAndHistory().observe(this, resource -> {
            if (resource.isLoading()) {
                showState(StatefulFrameLayout.State.LOADING);
            } else if (resource.isSuccess()) {
                showState(StatefulFrameLayout.State.SUCCESS);
                adapter.setEnableLoadMore(true);
                HomeBeans datas = resource.data;
                if (datas != null) {
                    if (datas.guideBean != null) {
                        GuideBean guideBean = filterVirtualIps(datas.guideBean);
                        // A guide whose list is empty after filtering adds no row.
                        if (guideBean.mVirtualIPList != null && guideBean.mVirtualIPList.size() > 0) {
                            adapter.addData(guideBean);
                        }
                    }
                    // The row is shown only when the bean reports isFull; a partial history is
                    // ignored here.
                    if (datas.viewedVideoBeans != null && datas.viewedVideoBeans.isFull()) {
                        viewedVideos = datas.viewedVideoBeans;
                        insertViewedVideos(viewedVideos);
                    }
                }
                adapter.addData(blocks);
                Logger2.log(TAG, "loadData data end");
                // The counter is incremented only on a successful result, not on loading or
                // failure.
                loadCount= loadCount+1;
            } else {
                showState(StatefulFrameLayout.State.FAILED);
            }
        });
    }

    @Override
    protected void registerItemProviders(MultiItemQuickAdapter<MultiItemData, BindDataViewHolder<MultiItemData>> adapter) {
        super.registerItemProviders(adapter);

        // A click on the viewed row switches HomeActivity to its "my" tab. A long press asks
        // BlackListHelper to confirm blocking the media, except for AI-class videos, which are
        // ignored.
        adapter.registerBinder(new ItemBinder<TowViewedVideoBeans, ViewedVideosViewHolder>(R.layout.adapter_item_viewed_videos) {
            @Override
            protected ViewedVideosViewHolder createViewHolder(View view) {
                return new ViewedVideosViewHolder(view, clickedView -> homeActivity.selectMyTab(),
                        (longClickedView, videoBean, position) -> {
                            if (!videoBean.isAIClass()) {
                                BlackListHelper.confirmAddMedia(videoBean.mediaId, videoBean.mediaName,
                                        activity, false);
                            }
                        }, this);
            }

            @Override
            protected void convert(ViewedVideosViewHolder helper, TowViewedVideoBeans item) {
                helper.bindData(item);
            }
        });
        // The guide row binds the filtered GuideBean through VirtualIpViewHolder, which receives
        // the host activity.
        adapter.registerBinder(new ItemBinder<GuideBean, VirtualIpViewHolder>(R.layout.adapter_item_virtual_ip) {
            @Override
            protected VirtualIpViewHolder createViewHolder(View view) {
                return new VirtualIpViewHolder<>(view, homeActivity, this);
            }

            @Override
            protected void convert(VirtualIpViewHolder helper, GuideBean guideBean) {
                helper.bindData(guideBean);
            }
        });
    }


    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        // The blocks list set by newInstance under the same "blocks" key.
        blocks = (ArrayList<BlockBean>) args.getSerializable("blocks");
    }

    @Override
    protected boolean isMonitorEnabled() {
        // Returning true turns on the 10-minute foreground refresh in ChildStreamFragment.
        return true;
    }

    @Override
    protected boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeActivity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is bound to this fragment's lifecycle, so events stop when the fragment is
        // destroyed.
        LiveEventBus.get(ViewedVideoBean.class).observe(this, this::onAddViewedVideo);
    }

    private void onAddViewedVideo(ViewedVideoBean videoBean) {
        // Events that arrive while the page is hidden are dropped, not queued.
        if (!visible) {
            return;
        }
        if (viewedVideos != null) {
            // The row is inserted only when add accepts the video and the holder then reports
            // isFull.
            if (viewedVideos.add(videoBean) && viewedVideos.isFull()) {
                insertViewedVideos(viewedVideos);
            }
        } else {
            // The first event only creates and fills the holder; insertion waits for a later event
            // that passes the check above.
            viewedVideos = new TowViewedVideoBeans();
            viewedVideos.add(videoBean);
        }
    }

    @Override
    protected void onUserInfoLoaded(UserInfo userInfo) {
        // A watch-history result replaces viewedVideos only when it is full; a partial result
        // leaves the current row and data untouched.
        ViewModelProviders.of(activity).get(MineModel.class).obtainWatchHistory().observe(this, resource -> {
            if (resource.isSuccess()) {
                TowViewedVideoBeans beans = new TowViewedVideoBeans();
                beans.init(resource.data);
                if (beans.isFull()) {
                    insertViewedVideos(beans);
                    viewedVideos = beans;
                }
            }
        });
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Only a row at index 0 or 1 is removed, since that is as far as findViewedVideosPosition
        // looks.
        int position = findViewedVideosPosition();
        if (position != -1) {
            adapter.remove(position);
        }
    }
}
