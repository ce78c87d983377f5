/*
 * Treats a null or zero-size coupon list as empty; otherwise it stamps each non-null coupon with
 * the CouponFragment's view type and adds it to that fragment's adapter.
 */
package com.xiaomi.children.guardian.coupon;

import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.children.vip.bean.Coupon;

import java.util.List;

class CouponUnusedLoadObserver extends AppFragment.LoadDataObserver<List<Coupon>> {
    final CouponFragment couponFragment;

    CouponUnusedLoadObserver(CouponFragment fragment) {
        // The qualified super call supplies the enclosing AppFragment instance that the inner
        // LoadDataObserver superclass requires.
        fragment.super();
        couponFragment = fragment;
    }

    @Override
    protected boolean isEmptyData(List<Coupon> coupons) {
        return coupons == null || coupons.size() == 0;
    }

    @Override
    protected void onData(List<Coupon> coupons) {
        for (Coupon coupon : coupons) {
            if (coupon != null) {
                coupon.setViewType(couponFragment.getViewType());
                couponFragment.adapter.addData(coupon);
            }
        }
    }
}
