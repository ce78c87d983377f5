/*
 * Runnable that opens a tapped recommendation and reports the click. VideoRecommendView posts it
 * 300 ms after starting its dismiss animation.
 */
package com.xiaomi.children.video.view;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.library.thread.Logger2;

class ItemClickTask implements Runnable {
    final VideoRecommendView recommendView;
    final BaseQuickAdapter adapter;
    final int position;

    ItemClickTask(VideoRecommendView recommendView, BaseQuickAdapter adapter, int position) {
        this.recommendView = recommendView;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        // The item is read when the task runs, so the adapter data must still hold the position
        // captured at click time.
        ItemBean itemBean = (ItemBean) adapter.getData().get(position);
        // A non-empty target url wins and carries the item's id and description as extras.
        // Otherwise a non-empty params intent is routed with no extras. If neither is set, only a
        // log line is written.
        if (!TextUtils.isEmpty(itemBean.target.url)) {
            Router.getInstance().newBuilder(itemBean.target.url)
                    .withString("extra_asset_id", itemBean.id)
                    .withString("extra_title", itemBean.content_desc)
                    .navigate();
        } else if (itemBean.target.params != null && !TextUtils.isEmpty(itemBean.target.params.intent)) {
            Router.getInstance().newBuilder(itemBean.target.params.intent)
                    .navigate();
        } else {
            Logger2.log("VideoRecommendView", "oncardviewitemclick url params is null");
        }

        // The click is reported in every branch, even when nothing was opened. The final true sets
        // it apart from RecommendViewHolder's attach report, which passes false.
        VideoTrackHelper.reportAlbumEvent("115.13.8.1.5307",
                position, itemBean.getRealId(), itemBean.title, true);
    }
}
