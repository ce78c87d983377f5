/*
 * Handles the answer to a first-page request or a reload for a CmsFeedFragment, writing straight
 * into the fragment's package-visible fields. On a usable result it fills in the page identity
 * once and stores the whole response. It then signals a reload or a first load, sets the title and
 * background from the content block, appends the blocks, and calls onDataLoaded. Empty and failed
 * results only clear the loading flag.
 */
package com.xiaomi.children.cmsfeed;

import android.text.TextUtils;

import com.xiaomi.businesslib.app.FeedFragment;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;

class CmsFeedFirstPageCallback
        extends FeedFragment<MultiItemData, BindDataViewHolder<MultiItemData>>.FeedObserver<BlockBean> {

    final CmsFeedFragment fragment;

    CmsFeedFirstPageCallback(CmsFeedFragment fragment) {
        // fragment.super() makes the fragment the outer instance of the inner FeedObserver class
        // this extends.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected void onEmptyData() {
        fragment.loading = false;
    }

    @Override
    protected void onRequestError() {
        fragment.loading = false;
    }

    @Override
    protected boolean hasMoreData(BlockBean result) {
        // More pages are reported only while feedUrl is non-null and this page carried at least
        // one block.
        return !(fragment.feedUrl == null || result.blocks == null || result.blocks.size() == 0);
    }

    @Override
    protected void onDataLoaded(BlockBean result) {
        if (result == null) {
            return;
        }
        // Identity comes from the response only when the arguments gave no asset id; e.g. id
        // "topic_1024" gives numericAssetId "1024".
        if (TextUtils.isEmpty(fragment.numericAssetId)) {
            fragment.title = result.title;
            fragment.assetId = result.id;
            fragment.numericAssetId = result.id != null ? result.id.replaceAll("[^\\d]+", "") : null;
        }

        // If the response has no content block, nothing is stored and loading stays as it was.
        BlockBean block = BlockBean.getContentBlock(result);
        if (block == null) {
            return;
        }
        fragment.setBlockBean(result);

        // loading is true only after init, so a reload calls onLoadStart and a first load calls
        // onFeedReady.
        if (fragment.loading) {
            fragment.onLoadStart();
        }
        if (!fragment.loading) {
            fragment.onFeedReady();
        }
        // Cleared after both checks so that exactly one of onLoadStart or onFeedReady runs per
        // answer.
        fragment.loading = false;

        if (fragment.shouldShowTitle()) {
            fragment.setTitle(block.title);
        }
        if (block.images != null && block.images.background != null && !TextUtils.isEmpty(block.images.background.url)) {
            fragment.onBackgroundChanged(block.images.background.url);
        }
        fragment.addBlocks(block);
        fragment.onDataLoaded();
    }
}
