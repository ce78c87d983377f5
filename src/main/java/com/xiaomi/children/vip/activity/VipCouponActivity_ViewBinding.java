/*
 * Assigns VipCouponActivity's tab layout, view pager and "unused" radio button from the layout,
 * looking each up by id and casting it to the field's type. No click handling is attached. The
 * single-argument constructor searches the window's decor view. unbind nulls the three fields and
 * fails if called a second time.
 */
package com.xiaomi.children.vip.activity;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.tablayoutext.TabLayoutExt;
import com.xiaomi.children.R;

public class VipCouponActivity_ViewBinding implements Unbinder {
    private VipCouponActivity target;

    @UiThread
    public VipCouponActivity_ViewBinding(VipCouponActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VipCouponActivity_ViewBinding(VipCouponActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, and the
        // message names the field.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tb_vip_coupon, "field 'mTabLayout'", TabLayoutExt.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_vip_coupon, "field 'mViewPager'", ViewPager.class);
        target.mRbUnuseCoupon = Utils.findRequiredViewAsType(source, R.id.rb_vip_coupon_unused, "field 'mRbUnuseCoupon'", RadioButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VipCouponActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
        target.mRbUnuseCoupon = null;
    }
}
