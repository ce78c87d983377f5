/*
 * Binds an expired coupon card: onViewHolderCreated looks up the five text views once, and
 * bindData fills them from the coupon on every bind, including recycled ones.
 */
package com.xiaomi.children.guardian.coupon;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.Coupon;

public class CouponOverdueViewHolder extends BindDataViewHolder<Coupon> {

    private TextView priceView;
    private TextView dateView;
    private TextView favConView;
    private TextView titleView;
    private TextView limitView;

    public CouponOverdueViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onViewHolderCreated() {
        super.onViewHolderCreated();
        priceView = getView(R.id.price);
        dateView = getView(R.id.date);
        favConView = getView(R.id.fav_con);
        titleView = getView(R.id.title);
        limitView = getView(R.id.limit);
    }

    @Override
    public void bindData(Coupon data) {
        super.bindData(data);
        // Divides fee by 100 before display; for an integer fee such as 1050 this truncates to 10.
        priceView.setText("" + data.fee / 100L);
        // Start and end times are joined with a dash.
        dateView.setText(data.startTime + "-" + data.endTime);
        favConView.setText(data.useDesc);
        titleView.setText(data.name);
        limitView.setText(data.conditionDesc);
    }
}
