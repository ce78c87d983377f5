/*
 * Binds the tablet VIP product layout to fields of a VipTabletProductFragment, in the same way as
 * VipProductFragment_ViewBinding but with fewer clickable views. Only the auto-renew tip and
 * accept-license texts get debounced click listeners, both forwarding to onViewClicked, and each
 * of them is also stored in a target field. unbind nulls the target fields, detaches the two
 * listeners and throws if the bindings were already cleared.
 */
package com.xiaomi.children.vip.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.businesslib.view.roundwidget.RoundImageView;
import com.xiaomi.children.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VipTabletProductFragment_ViewBinding implements Unbinder {
  private VipTabletProductFragment target;

  /**
   * Kept so unbind can detach the listeners; the same views are also held in the target's fields.
   */
  private View autoRenewTipView;

  private View acceptLicenseView;

  @UiThread
  public VipTabletProductFragment_ViewBinding(final VipTabletProductFragment target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws with the named
    // field, so the tablet layout must contain all of these ids.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.vip_tb_title, "field 'mTitleBar'", TitleBar.class);
    target.mClMemberInfo = Utils.findRequiredViewAsType(source, R.id.vip_cl_member_info, "field 'mClMemberInfo'", ConstraintLayout.class);
    target.mIvMemberAvatar = Utils.findRequiredViewAsType(source, R.id.vip_iv_avatar, "field 'mIvMemberAvatar'", CircleImageView.class);
    target.mTvMemberName = Utils.findRequiredViewAsType(source, R.id.vip_tv_name, "field 'mTvMemberName'", TextView.class);
    target.mTvMemberVipState = Utils.findRequiredViewAsType(source, R.id.vip_tv_state, "field 'mTvMemberVipState'", TextView.class);
    target.mRvProducts = Utils.findRequiredViewAsType(source, R.id.vip_rv_products, "field 'mRvProducts'", RecyclerView.class);
    target.mTvRealPrice = Utils.findRequiredViewAsType(source, R.id.vip_tv_real_price, "field 'mTvRealPrice'", TextView.class);
    target.mTvUseCoupon = Utils.findRequiredViewAsType(source, R.id.vip_tv_coupon_state, "field 'mTvUseCoupon'", TextView.class);
    View view;
    // Looked up once and then cast, so the same view serves as the field and as the click source
    // passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.vip_tv_auto_renew_tip, "field 'mVipTvAutoRenewTip' and method 'onViewClicked'");
    target.mVipTvAutoRenewTip = Utils.castView(view, R.id.vip_tv_auto_renew_tip, "field 'mVipTvAutoRenewTip'", TextView.class);
    autoRenewTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_tv_accept_license, "field 'mVipTvAcceptLicense' and method 'onViewClicked'");
    target.mVipTvAcceptLicense = Utils.castView(view, R.id.vip_tv_accept_license, "field 'mVipTvAcceptLicense'", TextView.class);
    acceptLicenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining fields, such as the header frame and the QR code image, are for display only
    // and get no listener.
    target.mVipTvNameLogoff = Utils.findRequiredViewAsType(source, R.id.vip_tv_name_logoff, "field 'mVipTvNameLogoff'", TextView.class);
    target.mFlVipHeader = Utils.findRequiredViewAsType(source, R.id.fl_vip_header, "field 'mFlVipHeader'", FrameLayout.class);
    target.mTvVipTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_title, "field 'mTvVipTitle'", TextView.class);
    target.mRvPayTypeSupport = Utils.findRequiredViewAsType(source, R.id.rv_pay_type_support, "field 'mRvPayTypeSupport'", RecyclerView.class);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mIvQrCode'", RoundImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipTabletProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mClMemberInfo = null;
    target.mIvMemberAvatar = null;
    target.mTvMemberName = null;
    target.mTvMemberVipState = null;
    target.mRvProducts = null;
    target.mTvRealPrice = null;
    target.mTvUseCoupon = null;
    target.mVipTvAutoRenewTip = null;
    target.mVipTvAcceptLicense = null;
    target.mVipTvNameLogoff = null;
    target.mFlVipHeader = null;
    target.mTvVipTitle = null;
    target.mRvPayTypeSupport = null;
    target.mIvQrCode = null;

    // Listeners come off after the fields are cleared but before the binding drops its own
    // references. A second unbind never reaches this point because the null target check throws
    // first.
    autoRenewTipView.setOnClickListener(null);
    autoRenewTipView = null;
    acceptLicenseView.setOnClickListener(null);
    acceptLicenseView = null;
  }
}
