/*
 * Shows one VIP benefit as a text and an image, both taken from a VipPowerItem, with the views
 * looked up on each bindData rather than cached at creation.
 */
package com.xiaomi.children.vip.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.VipPowerItem;

public class VipPowerViewHolder extends BindDataViewHolder<VipPowerItem> {

    public VipPowerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Empty because bindData fetches its two views itself.
     */
    @Override
    public void onViewHolderCreated() {
    }

    @Override
    public void bindData(VipPowerItem data) {
        TextView textView = getView(R.id.vip_power_text);
        ImageView imageView = getView(R.id.vip_power_img);

        textView.setText(data.getContentId());
        imageView.setImageResource(data.getImageId());
    }
}
