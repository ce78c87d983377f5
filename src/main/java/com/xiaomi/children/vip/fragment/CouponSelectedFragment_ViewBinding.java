/*
 * Butter Knife view binding for CouponSelectedFragment: the constructor looks up rv_coupons in the
 * source view and assigns it to the fragment field, and unbind nulls that field and the target so
 * a second unbind throws.
 */
package com.xiaomi.children.vip.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class CouponSelectedFragment_ViewBinding implements Unbinder {
    private CouponSelectedFragment target;

    @UiThread
    public CouponSelectedFragment_ViewBinding(CouponSelectedFragment target, View source) {
        this.target = target;

        // Butter Knife throws if rv_coupons is absent or not a RecyclerView.
        target.mRvCoupons = Utils.findRequiredViewAsType(source, R.id.rv_coupons, "field 'mRvCoupons'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CouponSelectedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvCoupons = null;
    }
}
