/*
 * Handles each later-page answer for a CmsFeedFragment by passing the content block to addBlocks,
 * which appends the blocks and moves the fragment's feedUrl forward. It reports more data with the
 * same test as the first-page callback. It leaves the title, background and loading flag alone,
 * and it ignores a null result or a missing content block.
 */
package com.xiaomi.children.cmsfeed;

import com.xiaomi.businesslib.app.FeedFragment;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;

class CmsFeedPageCallback
        extends FeedFragment<MultiItemData, BindDataViewHolder<MultiItemData>>.FeedObserver<BlockBean> {
    final CmsFeedFragment fragment;

    CmsFeedPageCallback(CmsFeedFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected boolean hasMoreData(BlockBean result) {
        return !(fragment.feedUrl == null || result.blocks == null || result.blocks.size() == 0);
    }

    @Override
    protected void onDataLoaded(BlockBean result) {
        if (result != null) {
            BlockBean content = BlockBean.getContentBlock(result);
            if (content != null) {
                fragment.addBlocks(content);
            }
        }
    }
}
