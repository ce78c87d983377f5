package com.xiaomi.children.cmsfeed;

import android.text.TextUtils;

import com.xiaomi.businesslib.app.FeedFragment;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindableData;

/**
 * Handles the first page. Empty or failed loads still clear loading so the next result is not
 * taken as a reload.
 */
class CmsFeedFirstPageCallback
        extends FeedFragment<BindableData, BindDataViewHolder<BindableData>>.FeedDataObserver<BlockBean> {

    final CmsFeedFragment fragment;

    CmsFeedFirstPageCallback(CmsFeedFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected void onEmptyData() {
        fragment.loading = false;
    }

    @Override
    protected void onLoadError() {
        fragment.loading = false;
    }

    @Override
    protected boolean isLastPage(BlockBean result) {
        return fragment.feedUrl == null || result.blocks == null || result.blocks.size() == 0;
    }

    @Override
    protected void onDataReceived(BlockBean result) {
        if (result == null) {
            return;
        }
        // The response fills title and asset id only when the caller gave no id with digits in it.
        if ((TextUtils.isEmpty(fragment.numericAssetId))) {
            fragment.title = result.title;
            fragment.assetId = result.id;
            fragment.numericAssetId = result.id != null ? result.id.replaceAll("[^\\d]+", "") : null;
        }

        BlockBean block = BlockBean.getContentBlock(result);
        if (block == null) {
            return;
        }

        // loading is true only after init, so a reload calls onLoadStart and a first load calls
        // onFirstPageLoaded.
        if (fragment.loading) {
            fragment.onLoadStart();
        }
        if (!fragment.loading) {
            fragment.onFirstPageLoaded();
        }
        fragment.loading = false;

        if (fragment.isTitleEnabled()) {
            fragment.showTitle(block.title);
        }
        // The background hook runs only for a non-empty background url.
        if (block.images != null && block.images.background != null && !TextUtils.isEmpty(block.images.background.url)) {
            fragment.onBackgroundLoaded(block.images.background.url);
        }
        fragment.addBlocks(block);
    }
}
