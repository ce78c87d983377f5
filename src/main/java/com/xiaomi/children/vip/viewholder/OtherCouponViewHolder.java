/*
 * Binds a Coupon into a row that has no selection icon and instead explains why the coupon cannot
 * be used. The views are looked up once in onViewHolderCreated and filled in bindData, so bindData
 * depends on that call having happened first.
 */
package com.xiaomi.children.vip.viewholder;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.Coupon;

public class OtherCouponViewHolder extends BindDataViewHolder<Coupon> {
    private TextView limitDescView;

    private TextView priceView;

    private TextView nameView;

    private TextView deadlineView;

    private TextView descView;

    private TextView cannotUseView;

    public OtherCouponViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onViewHolderCreated() {
        super.onViewHolderCreated();
        limitDescView = getView(R.id.tv_coupon_limit_description);
        priceView = getView(R.id.tv_coupon_price);
        nameView = getView(R.id.tv_coupon_name);
        deadlineView = getView(R.id.tv_coupon_deadline);
        descView = getView(R.id.tv_coupon_description);
        cannotUseView = getView(R.id.coupon_cannot_use_reason);
    }

    @Override
    public void bindData(Coupon data) {
        nameView.setText(data.name);
        String deadline = data.getDeadline();
        deadlineView.setText(deadline);
        priceView.setText(String.valueOf(data.getFee()));
        descView.setText(data.useDesc);
        limitDescView.setText(data.conditionDesc);
        // The reason line is the string resource vip_coupon_cannot_use_reason formatted with
        // conditionDesc, so the same condition text shows both here and in limitDescView.
        cannotUseView.setText(context.getString(R.string.vip_coupon_cannot_use_reason, data.conditionDesc));
    }
}
