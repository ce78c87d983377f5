/*
 * Shows one payment method supported for a VIP product as an icon loaded from iconUrl plus its
 * name, with both views looked up on every bindData call instead of cached at creation.
 */
package com.xiaomi.children.vip.viewholder;

import android.view.View;
import android.widget.TextView;

import com.mi.pay.bean.VIPProduct;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.children.R;

public class VipPayTypeViewHolder extends BindDataViewHolder<VIPProduct.PayTypeSupport> {

    public VipPayTypeViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Left empty because bindData finds its own views each time.
     */
    @Override
    public void onViewHolderCreated() {
    }

    @Override
    public void bindData(VIPProduct.PayTypeSupport data) {
        NetImageView imageView = getView(R.id.vip_pay_type_img);
        TextView textView = getView(R.id.vip_pay_type_text);

        imageView.setImageUrl(data.iconUrl);
        textView.setText(data.name);
    }
}
