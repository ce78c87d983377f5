/*
 * Binds an unused coupon card: onViewHolderCreated looks up the text views and the expiry badge
 * once, and bindData fills them on each bind and wires the card click to the ViewBinder passed in
 * by CouponFragment. That binder holds the locked, monthly-VIP and purchase-routing logic.
 */
package com.xiaomi.children.guardian.coupon;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewBinder;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.Coupon;

public class CouponUnuseViewHolder extends BindDataViewHolder<Coupon> {
    private TextView priceView;
    private TextView dateView;
    private TextView favConView;
    private TextView overdueView;
    private TextView titleView;
    private TextView limitView;
    /**
     * Supplied by CouponFragment.setAdapter; a null binder makes clicks do nothing.
     */
    private ViewBinder<Coupon> clickListener;

    public CouponUnuseViewHolder(View itemView, ViewBinder<Coupon> clickListener) {
        super(itemView);

        this.clickListener = clickListener;
    }

    @Override
    public void onViewHolderCreated() {
        super.onViewHolderCreated();
        priceView = getView(R.id.price);
        dateView = getView(R.id.date);
        favConView = getView(R.id.fav_con);
        overdueView = getView(R.id.overdue);
        titleView = getView(R.id.title);
        limitView = getView(R.id.limit);
    }

    @Override
    public void bindData(Coupon data) {
        super.bindData(data);
        titleView.setText(data.name);
        // Divides fee by 100; an integer fee of 1050 shows as 10.
        priceView.setText("" + data.fee / 100L);
        dateView.setText(data.startTime + "-" + data.endTime);
        favConView.setText(data.useDesc);
        limitView.setText(data.conditionDesc);

        // Set again on each bind so that a recycled view reports the coupon it currently shows,
        // not an earlier one.
        itemView.setOnClickListener(v -> {
            if (null != clickListener)
                clickListener.bindView(v, data);
        });
        // The badge is set both ways on each bind, so a recycled view never keeps a stale visible
        // state.
        overdueView.setVisibility(data.isAboutToExpire() ? View.VISIBLE : View.GONE);
    }
}
