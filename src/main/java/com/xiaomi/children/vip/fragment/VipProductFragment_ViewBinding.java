/*
 * Binds the views of the VIP product layout to fields of a VipProductFragment and routes clicks on
 * seven of them to its onViewClicked method. The constructor looks up each view by id in source,
 * checking that it exists and has the expected type, and keeps the views that get listeners in its
 * own fields. unbind clears the target's fields and detaches those listeners. The target reference
 * doubles as the bound flag, so a second unbind throws. Construction is marked for the UI thread
 * and needs the inflated layout as source.
 */
package com.xiaomi.children.vip.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.children.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VipProductFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind, which uses null to detect a repeated call.
   */
  private VipProductFragment target;

  /**
   * These views are kept only so unbind can remove the listeners set on them; several of them,
   * such as the pay button, have no field on the target.
   */
  private View memberInfoView;

  private View couponStateView;

  private View acceptLicenseView;

  private View payButtonView;

  private View activateCodeView;

  private View autoRenewTipTextView;

  private View autoRenewTipIconView;

  @UiThread
  public VipProductFragment_ViewBinding(final VipProductFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type, so a layout lacking any of these ids cannot be bound.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.vip_tb_title, "field 'mTitleBar'", TitleBar.class);
    View view;
    // A view that is both a field and a click target is looked up once with findRequiredView and
    // then checked with castView, so one View object serves as the field and as the listener's
    // source.
    view = Utils.findRequiredView(source, R.id.vip_cl_member_info, "field 'mClMemberInfo' and method 'onViewClicked'");
    target.mClMemberInfo = Utils.castView(view, R.id.vip_cl_member_info, "field 'mClMemberInfo'", ConstraintLayout.class);
    memberInfoView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // debounced, so a fast double tap reaches onViewClicked once. The handler receives the clicked
    // view and must tell the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvMemberAvatar = Utils.findRequiredViewAsType(source, R.id.vip_iv_avatar, "field 'mIvMemberAvatar'", CircleImageView.class);
    target.mTvMemberName = Utils.findRequiredViewAsType(source, R.id.vip_tv_name, "field 'mTvMemberName'", TextView.class);
    target.mTvMemberVipState = Utils.findRequiredViewAsType(source, R.id.vip_tv_state, "field 'mTvMemberVipState'", TextView.class);
    target.mIvVipState = Utils.findRequiredViewAsType(source, R.id.vip_iv_state, "field 'mIvVipState'", ImageView.class);
    target.mRvPower = Utils.findRequiredViewAsType(source, R.id.vip_rv_power, "field 'mRvPower'", RecyclerView.class);
    target.mRvProducts = Utils.findRequiredViewAsType(source, R.id.vip_rv_products, "field 'mRvProducts'", RecyclerView.class);
    target.mClAutoRenew = Utils.findRequiredViewAsType(source, R.id.vip_cl_auto_renew_content, "field 'mClAutoRenew'", ConstraintLayout.class);
    target.mTvAutoRenew = Utils.findRequiredViewAsType(source, R.id.vip_tv_auto_renew, "field 'mTvAutoRenew'", TextView.class);
    target.mRgPayWay = Utils.findRequiredViewAsType(source, R.id.vip_rg_pay_way, "field 'mRgPayWay'", RadioGroup.class);
    target.mRbMipay = Utils.findRequiredViewAsType(source, R.id.vip_rb_mipay, "field 'mRbMipay'", RadioButton.class);
    target.mTvRealPrice = Utils.findRequiredViewAsType(source, R.id.vip_tv_real_price, "field 'mTvRealPrice'", TextView.class);
    target.mTvOriUnit = Utils.findRequiredViewAsType(source, R.id.vip_tv_origin_price_unit, "field 'mTvOriUnit'", TextView.class);
    target.mTvOriPrice = Utils.findRequiredViewAsType(source, R.id.vip_tv_origin_price, "field 'mTvOriPrice'", TextView.class);
    target.mTvOriPriceDesc = Utils.findRequiredViewAsType(source, R.id.vip_tv_origin_price_desc, "field 'mTvOriPriceDesc'", TextView.class);
    target.mCbAcceptLicense = Utils.findRequiredViewAsType(source, R.id.vip_cb_accept_license, "field 'mCbAcceptLicense'", CheckBox.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.vip_sfl_state, "field 'mStateLayout'", StatefulFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.vip_tv_coupon_state, "field 'mTvUseCoupon' and method 'onViewClicked'");
    target.mTvUseCoupon = Utils.castView(view, R.id.vip_tv_coupon_state, "field 'mTvUseCoupon'", TextView.class);
    couponStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mNsContent = Utils.findRequiredViewAsType(source, R.id.vip_ns_content, "field 'mNsContent'", NestedScrollView.class);
    target.mClPayInfo = Utils.findRequiredViewAsType(source, R.id.vip_cl_pay_info, "field 'mClPayInfo'", ConstraintLayout.class);
    // The license text, pay button, activate code and both auto-renew tip views only carry a
    // listener, which is why their description names just the method.
    view = Utils.findRequiredView(source, R.id.vip_tv_accept_license, "method 'onViewClicked'");
    acceptLicenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_btn_pay, "method 'onViewClicked'");
    payButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_tv_activate_code, "method 'onViewClicked'");
    activateCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_tv_auto_renew_tip, "method 'onViewClicked'");
    autoRenewTipTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_iv_auto_renew_tip, "method 'onViewClicked'");
    autoRenewTipIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local before this.target is cleared, so the fields can still be nulled through
    // it.
    VipProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mClMemberInfo = null;
    target.mIvMemberAvatar = null;
    target.mTvMemberName = null;
    target.mTvMemberVipState = null;
    target.mIvVipState = null;
    target.mRvPower = null;
    target.mRvProducts = null;
    target.mClAutoRenew = null;
    target.mTvAutoRenew = null;
    target.mRgPayWay = null;
    target.mRbMipay = null;
    target.mTvRealPrice = null;
    target.mTvOriUnit = null;
    target.mTvOriPrice = null;
    target.mTvOriPriceDesc = null;
    target.mCbAcceptLicense = null;
    target.mStateLayout = null;
    target.mTvUseCoupon = null;
    target.mNsContent = null;
    target.mClPayInfo = null;

    // Each listener is removed before the reference is dropped, so the views no longer hold
    // anonymous listeners that point at the target.
    memberInfoView.setOnClickListener(null);
    memberInfoView = null;
    couponStateView.setOnClickListener(null);
    couponStateView = null;
    acceptLicenseView.setOnClickListener(null);
    acceptLicenseView = null;
    payButtonView.setOnClickListener(null);
    payButtonView = null;
    activateCodeView.setOnClickListener(null);
    activateCodeView = null;
    autoRenewTipTextView.setOnClickListener(null);
    autoRenewTipTextView = null;
    autoRenewTipIconView.setOnClickListener(null);
    autoRenewTipIconView = null;
  }
}
