/*
 * Binds the views of the VIP product screen to fields of a VipProductActivity and routes clicks on
 * eight of them to its single onViewClicked handler, using ButterKnife's helpers. The constructor
 * looks up every view by id from one source view, so the activity's content must already be set;
 * any missing id or wrong view type fails at once. Each clickable view is kept in a field here so
 * that unbind can detach its listener later, and unbind may run only once.
 */
package com.xiaomi.children.vip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.xiaomi.children.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VipProductActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private VipProductActivity target;

  /**
   * These eight fields hold only the views that got click listeners, two of which (back and
   * auto-renew tip) have no matching field on the activity, so unbind can reach them after the
   * activity's own fields are cleared.
   */
  private View btnLoginView;
  private View payWayView;
  private View activationCodeView;
  private View acceptLicenseView;
  private View useCouponView;
  private View payView;
  private View backView;
  private View autoRenewTipView;

  @UiThread
  public VipProductActivity_ViewBinding(VipProductActivity target) {
    // Uses the window's decor view as the search root, so every id below is looked up across the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipProductActivity_ViewBinding(VipProductActivity target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.vip_iv_back, "field 'mIvBack'", ImageView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.vip_iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.vip_tv_name, "field 'mTvName'", TextView.class);
    target.mIvState = Utils.findRequiredViewAsType(source, R.id.vip_iv_state, "field 'mIvState'", ImageView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.vip_tv_status, "field 'mTvState'", TextView.class);
    // Reused for each clickable view: first found as a plain View, then cast to the field's type,
    // so one lookup serves both the field and the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.vip_btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.vip_btn_login, "field 'mBtnLogin'", SuperButton.class);
    btnLoginView = view;
    // All click listeners call the same target.onViewClicked with the clicked view, so the
    // activity must tell the sources apart by view id; the debouncing base drops a second click
    // that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mClHeader = Utils.findRequiredViewAsType(source, R.id.vip_cl_header, "field 'mClHeader'", ConstraintLayout.class);
    target.mRvProducts = Utils.findRequiredViewAsType(source, R.id.vip_rv_products, "field 'mRvProducts'", RecyclerView.class);
    target.mTvAutoRenew = Utils.findRequiredViewAsType(source, R.id.vip_tv_auto_renew, "field 'mTvAutoRenew'", TextView.class);
    target.mClAutoRenewContent = Utils.findRequiredViewAsType(source, R.id.vip_cl_auto_renew_content, "field 'mClAutoRenewContent'", ConstraintLayout.class);
    target.mRbWechat = Utils.findRequiredViewAsType(source, R.id.vip_rb_wechat, "field 'mRbWechat'", RadioButton.class);
    target.mRbAlipay = Utils.findRequiredViewAsType(source, R.id.vip_rb_alipay, "field 'mRbAlipay'", RadioButton.class);
    target.mRbMipay = Utils.findRequiredViewAsType(source, R.id.vip_rb_mipay, "field 'mRbMipay'", RadioButton.class);
    // The radio group itself gets a click listener here, separate from the radio buttons bound
    // just above.
    view = Utils.findRequiredView(source, R.id.vip_rg_pay_way, "field 'mRgPayWay' and method 'onViewClicked'");
    target.mRgPayWay = Utils.castView(view, R.id.vip_rg_pay_way, "field 'mRgPayWay'", RadioGroup.class);
    payWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_tv_use_activation_code, "field 'mTvUseActivationCode' and method 'onViewClicked'");
    target.mTvUseActivationCode = Utils.castView(view, R.id.vip_tv_use_activation_code, "field 'mTvUseActivationCode'", TextView.class);
    activationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRvPower = Utils.findRequiredViewAsType(source, R.id.vip_rv_power, "field 'mRvPower'", RecyclerView.class);
    target.mCbAcceptLicense = Utils.findRequiredViewAsType(source, R.id.vip_cb_accept_license, "field 'mCbAcceptLicense'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.vip_tv_accept_license, "field 'mTvAcceptLicense' and method 'onViewClicked'");
    target.mTvAcceptLicense = Utils.castView(view, R.id.vip_tv_accept_license, "field 'mTvAcceptLicense'", TextView.class);
    acceptLicenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_tv_use_coupon, "field 'mTvUseCoupon' and method 'onViewClicked'");
    target.mTvUseCoupon = Utils.castView(view, R.id.vip_tv_use_coupon, "field 'mTvUseCoupon'", TextView.class);
    useCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvNoCoupon = Utils.findRequiredViewAsType(source, R.id.vip_tv_no_available_coupon, "field 'mTvNoCoupon'", TextView.class);
    target.mTvCouponDetail = Utils.findRequiredViewAsType(source, R.id.vip_tv_coupon_detail, "field 'mTvCouponDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip_btn_pay, "field 'mBtnPay' and method 'onViewClicked'");
    target.mBtnPay = Utils.castView(view, R.id.vip_btn_pay, "field 'mBtnPay'", SuperButton.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // No activity field receives this view; it is bound only so its clicks reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.vip_fl_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_tv_auto_renew_tip, "method 'onViewClicked'");
    autoRenewTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipProductActivity target = this.target;
    // Guards against a second call: after the first unbind the target is null, so calling again
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so a re-entrant or later call sees the released state.
    this.target = null;

    // Nulls every activity field that the constructor filled, so the activity no longer refers to
    // these views after unbinding.
    target.mIvBack = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mIvState = null;
    target.mTvState = null;
    target.mBtnLogin = null;
    target.mClHeader = null;
    target.mRvProducts = null;
    target.mTvAutoRenew = null;
    target.mClAutoRenewContent = null;
    target.mRbWechat = null;
    target.mRbAlipay = null;
    target.mRbMipay = null;
    target.mRgPayWay = null;
    target.mTvUseActivationCode = null;
    target.mRvPower = null;
    target.mCbAcceptLicense = null;
    target.mTvAcceptLicense = null;
    target.mTvUseCoupon = null;
    target.mTvNoCoupon = null;
    target.mTvCouponDetail = null;
    target.mBtnPay = null;

    // Each listener captured the activity, so removing it breaks the path from the view back to
    // the activity; the saved view field is then dropped too.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    payWayView.setOnClickListener(null);
    payWayView = null;
    activationCodeView.setOnClickListener(null);
    activationCodeView = null;
    acceptLicenseView.setOnClickListener(null);
    acceptLicenseView = null;
    useCouponView.setOnClickListener(null);
    useCouponView = null;
    payView.setOnClickListener(null);
    payView = null;
    // The two listener-only views are released the same way even though the activity never held
    // them.
    backView.setOnClickListener(null);
    backView = null;
    autoRenewTipView.setOnClickListener(null);
    autoRenewTipView = null;
  }
}
