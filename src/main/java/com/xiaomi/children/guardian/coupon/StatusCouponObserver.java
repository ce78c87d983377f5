/*
 * Load observer that treats a null or zero-size list as empty and, on success, tags each non-null
 * coupon with the fragment's view type and appends it to the fragment's adapter.
 */
package com.xiaomi.children.guardian.coupon;

import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.children.vip.bean.Coupon;

import java.util.List;

class StatusCouponObserver extends AppFragment.LoadDataObserver<List<Coupon>> {
    final CouponFragment fragment;

    StatusCouponObserver(CouponFragment fragment) {
        // LoadDataObserver is an inner class of AppFragment, so the fragment supplies the
        // enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected boolean isEmpty(List<Coupon> data) {
        return data == null || data.size() == 0;
    }

    @Override
    protected void onSuccess(List<Coupon> data) {
        // Appends without clearing; CouponFragment.loadData clears the adapter before each query.
        // Null entries are skipped.
        for (Coupon coupon : data) {
            if (coupon != null) {
                coupon.setViewType(fragment.getViewType());
                fragment.adapter.addData(coupon);
            }
        }
    }
}
