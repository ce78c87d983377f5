/*
 * Observes a coupon list load and adds each non-null coupon, tagged with the fragment's view type,
 * to that fragment's adapter.
 */
package com.xiaomi.children.guardian.coupon;

import com.xiaomi.businesslib.app.BaseFragment;
import com.xiaomi.children.vip.bean.Coupon;

import java.util.List;

class CouponCallback extends BaseFragment.DataObserver<List<Coupon>> {

    final CouponFragment fragment;

    CouponCallback(CouponFragment fragment) {
        // The qualified super call binds the inner DataObserver superclass to this fragment as its
        // enclosing instance.
        fragment.super();
        this.fragment = fragment;

    }


    @Override
    protected boolean isEmptyData(List<Coupon> cResult) {
        return cResult == null || cResult.size() == 0;
    }

    @Override
    protected void onDataLoaded(List<Coupon> cResult) {
        for (Coupon data : cResult) {
            if (data != null) {
                data.setViewType(fragment.getViewType());
                fragment.adapter.addData(data);
            }
        }
    }
}
