/*
 * Binds one Coupon into a selectable coupon row. onViewHolderCreated looks up the six views once
 * and caches them in fields, and bindData fills them on every bind, so onViewHolderCreated must
 * run before bindData. The status icon follows the coupon's isSelected flag, so the row must be
 * bound again after that flag changes for the check mark to update.
 */
package com.xiaomi.children.vip.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.Coupon;

public class CouponViewHolder extends BindDataViewHolder<Coupon> {
    private ImageView statusImage;

    private TextView limitDescView;

    private TextView priceView;

    private TextView nameView;

    private TextView deadlineView;

    private TextView descView;

    public CouponViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Both branches set an image, so a recycled row never keeps the previous coupon's icon.
     */
    private void updateSelectionIcon(Coupon data) {
        if (data.isSelected) {
            statusImage.setImageResource(R.drawable.ic_coupon_selected);
        } else {
            statusImage.setImageResource(R.drawable.ic_coupon_unselected);
        }
    }

    @Override
    public void onViewHolderCreated() {
        super.onViewHolderCreated();
        statusImage = getView(R.id.iv_coupon_status);
        limitDescView = getView(R.id.tv_coupon_limit_description);
        priceView = getView(R.id.tv_coupon_price);
        nameView = getView(R.id.tv_coupon_name);
        deadlineView = getView(R.id.tv_coupon_deadline);
        descView = getView(R.id.tv_coupon_description);
    }

    @Override
    public void bindData(Coupon data) {
        updateSelectionIcon(data);
        nameView.setText(data.name);
        String deadline = data.getDeadline();
        deadlineView.setText(deadline);
        priceView.setText(String.valueOf(data.getFee()));
        descView.setText(data.useDesc);
        limitDescView.setText(data.conditionDesc);
    }
}
