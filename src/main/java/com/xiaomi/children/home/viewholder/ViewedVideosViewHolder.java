/*
 * Binds a pair of recently watched videos into two poster tiles beside a "more" entry, and reports
 * clicks and exposures to analytics. onViewHolderCreated looks up the views and wires the "more"
 * entry, which opens MineActivity with tab_index 0. bindData then fills both tiles from the pair:
 * a tap routes to the video detail page, and a long press passes the tile's position to the
 * listener given at construction. onAttached reports an exposure for each video of the last bound
 * pair. The page and asset fields used by the "more" click are copied from the second video during
 * bindData.
 */
package com.xiaomi.children.home.viewholder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.imageView.NetCircleImageView;
import com.xiaomi.businesslib.view.imageView.TextImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.AbsViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemBinder;
import com.xiaomi.businesslib.view.viewholder.CardViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.app.App;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.home.beans.TowViewedVideoBeans;
import com.xiaomi.children.mine.MineActivity;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class ViewedVideosViewHolder extends AbsViewHolder<TowViewedVideoBeans> {
    private LinearLayout viewedContainer;
    private TextImageView topItem;
    private TextImageView bottomItem;
    /**
     * May be null, in which case long presses are consumed without any action.
     */
    private OnVideoLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private TextView viewedLabel;
    private NetCircleImageView moreImage;
    /**
     * Tracking context for the "more" click, taken from the second video of the current pair; null
     * until bindData has run.
     */
    private String assetId;
    private String pageId;
    private String assetName;
    /**
     * The last bound pair. trackExposure reads it, so an exposure before the first bind reports
     * nothing.
     */
    private TowViewedVideoBeans beans;

    /**
     * Receives the pressed tile view, its video and its position: 0 for the top tile and 1 for the
     * bottom.
     */
    public interface OnVideoLongClickListener {
        void onVideoLongClick(View view, ViewedVideoBean bean, int state);
    }

    public ViewedVideosViewHolder(View itemView, View.OnClickListener clickListener, OnVideoLongClickListener longClickListener, ItemBinder binder) {
        super(itemView, binder);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Reports a tap on one tile with its position as the state, for example "1" for the bottom
     * tile. A null video reports nothing.
     */
    private void trackVideoClick(final ViewedVideoBean bean, int state) {
        if (bean == null) {
            return;
        }
        new TrackEventBuilder().buildTipPath("115.3.4.1.2969", bean.pageId, null, state + "")
                .setElementId(bean.mediaId)
                .setElementName(bean.mediaName)
                .setElementType("album")
                .setSectionName("最近观看")
                .setAssetId(bean.assetId)
                .setAssetName(bean.assetName)
                .track();
    }

    private void trackExposure() {
        if (beans == null || beans.beans == null) {
            return;
        }
        // Sends one exposure event per video with the array index as the state, so a pair yields
        // states "0" and "1".
        for (int i = 0; i < beans.beans.length; i++) {
            ViewedVideoBean bean = beans.beans[i];
            new TrackEventBuilder().buildTipPath("115.3.4.1.2775", bean.pageId, null, i + "")
                    .setElementId(bean.mediaId)
                    .setElementName(bean.mediaName)
                    .setElementType("album")
                    .setAssetId(bean.assetId)
                    .setSectionName("最近观看")
                    .setAssetName(bean.assetName)
                    .trackExpose();
        }
    }

    /**
     * The "more" button has no element id and always reports state "0". Its page and asset come
     * from the last bindData, so they are null if it is tapped before any bind.
     */
    private void trackMoreClick() {
        new TrackEventBuilder().buildTipPath("115.3.4.1.2969", pageId, null, "0")
                .setElementName("更多")
                .setElementType("btn")
                .setSectionName("最近观看")
                .setAssetId(assetId)
                .setAssetName(assetName)
                .track();
    }

    @Override
    public void onViewHolderCreated() {
        topItem = getView(R.id.row1);
        bottomItem = getView(R.id.row2);
        viewedLabel = getView(R.id.viewed_lab);
        moreImage = getView(R.id.more);
        viewedContainer = getView(R.id.viewed);
        viewedLabel.setText(App.getApp().getString(R.string.home_recent_viewed));
        moreImage.setImageUrl(R.drawable.ic_more_viewed);
        // The whole "more" container is the tap target. It passes tab_index 0 to MineActivity
        // before reporting the click.
        viewedContainer.setOnClickListener(v -> {
            final Intent intent = new Intent(context, MineActivity.class);
            intent.putExtra("tab_index", 0);
            context.startActivity(intent);
            trackMoreClick();
        });
        // One drawable instance is shared by the placeholders of both tiles.
        Drawable moreDrawable = context.getDrawable(R.drawable.ic_trans_placeholde);
        //最近播放的item使用相同的宽高
        int w = ScreenUtils.dpToPx(43f);
        int h = ScreenUtils.dpToPx(50f);
        int color = context.getResources().getColor(R.color.color_E3F2FF);
        this.topItem.setPlaceholderDrawable(new CardViewHolder.PlaceholderDrawable(
                color, moreDrawable, w, h));
        this.bottomItem.setPlaceholderDrawable(new CardViewHolder.PlaceholderDrawable(
                color, moreDrawable, w, h));
    }

    @Override
    public void onAttached() {
        // Each call reports every video of the current pair again.
        trackExposure();
    }

    @Override
    public void bindData(TowViewedVideoBeans beans) {
        // Precondition: beans and beans.beans are non-null and the array holds at least two
        // videos, because indexes 0 and 1 are read without checks.
        this.beans = beans;
        final ViewedVideoBean item1 = beans.beans[0];
        // The xpostUrl poster is preferred; postUrl is used only when xpostUrl is null or empty.
        final String url = TextUtils.isEmpty(item1.xpostUrl) ? item1.postUrl : item1.xpostUrl;
        topItem.setImageUrl(url);
        topItem.setText(item1.mediaName);
        // Listeners are replaced on every bind, and each lambda captures its own video, so a
        // reused holder routes to the pair bound last.
        topItem.setOnClickListener(v -> {
            final Router.RouterBuilder builder = Router.getInstance().newBuilder("/vdetail")
                    .appendString("mediaId", item1.mediaId);
            builder.appendInt("mediaType", item1.mediatype);
            builder.go();
            trackVideoClick(item1, 0);
        });
        // Returning true consumes the long press even when no listener is set.
        topItem.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onVideoLongClick(v, item1, 0);
            }
            return true;
        });
        topItem.setLabel(R.drawable.ic_vip_logo,
                R.dimen.dpx_26,
                R.dimen.dpx_16,
                R.dimen.dpx_4,
                R.dimen.dpx_4)
                .setTextSize(R.dimen.font_13)
                .setMaskBackground(R.drawable.bg_text_image, R.dimen.dpx_30)
                .setTextColor(R.color.color_FFFFFF)
                .setTextSize(R.dimen.font_13);
        // The first label is shown only for videos that are not free, and the second only for
        // mediatype 4.
        topItem.setLabelShow(!item1.isFree);
        topItem.setLabel2Show(item1.mediatype == 4);
        topItem.setLabel2(R.drawable.ic_ai_lable, R.dimen.dpx_44, R.dimen.dpx_17, R.dimen.dpx_0, R.dimen.dpx_0)
                .setLabel2Radius(R.dimen.dpx_5, R.dimen.dpx_0, R.dimen.dpx_5, R.dimen.dpx_0);
        //下面是第二个 view
        final ViewedVideoBean item2 = beans.beans[1];
        final String url2 = TextUtils.isEmpty(item2.xpostUrl) ? item2.postUrl : item2.xpostUrl;
        this.bottomItem.setImageUrl(url2);
        this.bottomItem.setText(item2.mediaName);
        this.bottomItem.setOnClickListener(v -> {
            Router.RouterBuilder builder = Router.getInstance().newBuilder("/vdetail").appendString("mediaId", item2.mediaId);
            builder.appendInt("mediaType", item2.mediatype);
            builder.go();
            trackVideoClick(item2, 1);
        });
        // The "more" click reports the second video's page and asset, overwriting the values from
        // the previous bind.
        pageId = item2.pageId;
        assetId = item2.assetId;
        assetName = item2.assetName;
        this.bottomItem.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onVideoLongClick(v, item2, 1);
            }
            return true;
        });
        // Styled the same way as the top tile, so both tiles look alike for any pair.
        bottomItem.setLabel(R.drawable.ic_vip_logo,
                R.dimen.dpx_26,
                R.dimen.dpx_16,
                R.dimen.dpx_4,
                R.dimen.dpx_4)
                .setTextSize(R.dimen.font_13)
                .setMaskBackground(R.drawable.bg_text_image, R.dimen.dpx_30)
                .setTextColor(R.color.color_FFFFFF)
                .setTextSize(R.dimen.font_13);
        bottomItem.setLabelShow(!item2.isFree);
        bottomItem.setLabel2Show(item2.mediatype == 4);
        bottomItem.setLabel2(R.drawable.ic_ai_lable, R.dimen.dpx_44, R.dimen.dpx_17, R.dimen.dpx_0, R.dimen.dpx_0)
                .setLabel2Radius(R.dimen.dpx_5, R.dimen.dpx_0, R.dimen.dpx_5, R.dimen.dpx_0);
    }
}
