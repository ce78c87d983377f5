/*
 * Binds the views of a user-center fragment's layout to fields on a UserCenterFragment and routes
 * clicks on fourteen of those views to its OnViewClicked method. The constructor looks up each
 * view by id under a root View, checks its type, and writes it into the fragment's field. For each
 * clickable view it also keeps its own reference and attaches a debouncing click listener. unbind
 * must follow exactly once: it clears the fragment's view fields, then detaches every listener
 * through those kept references. A second call to unbind throws.
 */
package com.xiaomi.children.guardian.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.SwitchButton;
import com.xiaomi.businesslib.view.imageView.NetCircleImageView;
import com.xiaomi.businesslib.view.imageView.NetRoundImageView;
import com.xiaomi.children.R;

/**
 * Implements ButterKnife's Unbinder, so one instance serves one fragment from binding until
 * unbind.
 */
public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; unbind treats null here as the sign that
   * unbinding has already happened.
   */
  private UserCenterFragment target;

  /**
   * The click-target fields below keep their own references because unbind nulls the fragment's
   * fields before it removes the listeners.
   */
  private View imgH5View;

  private View imgUserView;

  private View clChildInfoView;

  private View clCouponView;

  private View clTrackInventoryView;

  private View clThirdPartDataView;

  private View clHelpView;

  private View clMoreView;

  private View btnLogoutView;

  private View viewUserView;

  private View viewVipView;

  private View clRedeemCodeView;

  private View clCouponCodeView;

  /**
   * The permission-manager view has no fragment field, so this is the only reference to it and the
   * only way unbind can reach its listener.
   */
  private View clPermissionManagerView;

  /**
   * Runs on the UI thread and binds every view at once. If any id is missing under source, or a
   * view has the wrong type, it throws and the fragment is left partly bound.
   */
  @UiThread
  public UserCenterFragment_ViewBinding(final UserCenterFragment fragment, View source) {
    this.target = fragment;

    // Reused for each clickable view, so the same instance is cast into the fragment field, stored
    // in this object's field and given the listener.
    View view;
    // The description names both the field and the click method, so a failed lookup reports which
    // binding needs the missing id.
    view = Utils.findRequiredView(source, R.id.img_h5, "field 'mImgH5' and method 'OnViewClicked'");
    // castView checks the found view against NetRoundImageView and fails when the layout declares
    // another type under this id.
    fragment.mImgH5 = Utils.castView(view, R.id.img_h5, "field 'mImgH5'", NetRoundImageView.class);
    imgH5View = view;
    // ButterKnife's debouncing listener turns clicks off for every view using it until a task
    // posted to the main thread turns them back on. A quick double tap, even across two rows,
    // therefore reaches OnViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click target calls this one method with the clicked view, so OnViewClicked has to
        // tell the fourteen sources apart by the view it receives.
        fragment.OnViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user, "field 'mImgUser' and method 'OnViewClicked'");
    fragment.mImgUser = Utils.castView(view, R.id.img_user, "field 'mImgUser'", NetCircleImageView.class);
    imgUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    // Views without a click handler are found and type-checked in one call. No reference is kept
    // here, because unbind has no listener to remove from them.
    fragment.mImgChild = Utils.findRequiredViewAsType(source, R.id.img_child, "field 'mImgChild'", ImageView.class);
    fragment.mImgVipFlag = Utils.findRequiredViewAsType(source, R.id.img_vip_icon, "field 'mImgVipFlag'", ImageView.class);
    fragment.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    fragment.mTvUserTel = Utils.findRequiredViewAsType(source, R.id.tv_user_tel, "field 'mTvUserTel'", TextView.class);
    fragment.mTvUserNotLogin = Utils.findRequiredViewAsType(source, R.id.tv_user_not_login, "field 'mTvUserNotLogin'", TextView.class);
    fragment.mTvVipHint = Utils.findRequiredViewAsType(source, R.id.tv_vip_hint, "field 'mTvVipHint'", TextView.class);
    fragment.mBtnVip = Utils.findRequiredViewAsType(source, R.id.tv_vip_btn, "field 'mBtnVip'", TextView.class);
    fragment.mTvChildName = Utils.findRequiredViewAsType(source, R.id.tv_child_name, "field 'mTvChildName'", TextView.class);
    fragment.mTvChildAge = Utils.findRequiredViewAsType(source, R.id.tv_child_age, "field 'mTvChildAge'", TextView.class);
    fragment.mTvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon_num, "field 'mTvCoupon'", TextView.class);
    // The user-info container is only bound; clicks on the user area arrive through img_user and
    // view_user.
    fragment.mClUserInfo = Utils.findRequiredViewAsType(source, R.id.cl_user_info, "field 'mClUserInfo'", ConstraintLayout.class);
    // Lookup, cast, stored reference and listener follow the same four steps as img_h5; only the
    // id and field differ.
    view = Utils.findRequiredView(source, R.id.cl_child_info, "field 'mClChildInfo' and method 'OnViewClicked'");
    fragment.mClChildInfo = Utils.castView(view, R.id.cl_child_info, "field 'mClChildInfo'", ConstraintLayout.class);
    clChildInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_coupon, "field 'mClCoupon' and method 'OnViewClicked'");
    fragment.mClCoupon = Utils.castView(view, R.id.cl_coupon, "field 'mClCoupon'", ConstraintLayout.class);
    clCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_track_inventory, "field 'mClTrackInventory' and method 'OnViewClicked'");
    fragment.mClTrackInventory = Utils.castView(view, R.id.cl_track_inventory, "field 'mClTrackInventory'", ConstraintLayout.class);
    clTrackInventoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_third_part_Data, "field 'mClThirdPartData' and method 'OnViewClicked'");
    fragment.mClThirdPartData = Utils.castView(view, R.id.cl_third_part_Data, "field 'mClThirdPartData'", ConstraintLayout.class);
    clThirdPartDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    // The push switch is bound as a SwitchButton, but this class attaches no listener to it.
    fragment.switchPush = Utils.findRequiredViewAsType(source, R.id.switchPush, "field 'switchPush'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.cl_help, "field 'mClHelp' and method 'OnViewClicked'");
    fragment.mClHelp = Utils.castView(view, R.id.cl_help, "field 'mClHelp'", ConstraintLayout.class);
    clHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_more, "field 'mClMore' and method 'OnViewClicked'");
    fragment.mClMore = Utils.castView(view, R.id.cl_more, "field 'mClMore'", ConstraintLayout.class);
    clMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    // The logout field holds a TextView, and clicks on it go to the same shared handler as the
    // other rows.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mBtnLogout' and method 'OnViewClicked'");
    fragment.mBtnLogout = Utils.castView(view, R.id.tv_logout, "field 'mBtnLogout'", TextView.class);
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    // mViewUser is declared as a plain View, so the found view is assigned directly with no cast.
    view = Utils.findRequiredView(source, R.id.view_user, "field 'mViewUser' and method 'OnViewClicked'");
    fragment.mViewUser = view;
    viewUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    // Same as view_user: a plain View, stored and wired for clicks without a type check.
    view = Utils.findRequiredView(source, R.id.view_vip, "field 'mViewVIP' and method 'OnViewClicked'");
    fragment.mViewVIP = view;
    viewVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    // From here to the redeem-code row, the bindings are display-only views and need no stored
    // reference.
    fragment.mBeAboutToOverdue = Utils.findRequiredViewAsType(source, R.id.be_about_to_overdue, "field 'mBeAboutToOverdue'", TextView.class);
    fragment.switchPosture = Utils.findRequiredViewAsType(source, R.id.switchPosture, "field 'switchPosture'", SwitchButton.class);
    fragment.mClImgH5 = Utils.findRequiredViewAsType(source, R.id.cl_img_h5, "field 'mClImgH5'", ConstraintLayout.class);
    fragment.mImageView5 = Utils.findRequiredViewAsType(source, R.id.imageView5, "field 'mImageView5'", ImageView.class);
    fragment.mTvCouponHint = Utils.findRequiredViewAsType(source, R.id.tv_coupon_hint, "field 'mTvCouponHint'", TextView.class);
    fragment.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mLinearLayout'", LinearLayout.class);
    // Plain View fields use findRequiredView without a type, so only presence under source is
    // checked.
    fragment.mView = Utils.findRequiredView(source, R.id.view, "field 'mView'");
    fragment.mView2 = Utils.findRequiredView(source, R.id.view2, "field 'mView2'");
    fragment.mView4 = Utils.findRequiredView(source, R.id.view4, "field 'mView4'");
    fragment.mIvPosture = Utils.findRequiredViewAsType(source, R.id.ivPosture, "field 'mIvPosture'", ImageView.class);
    fragment.mTvPosture = Utils.findRequiredViewAsType(source, R.id.tvPosture, "field 'mTvPosture'", TextView.class);
    fragment.mTvPostureHint = Utils.findRequiredViewAsType(source, R.id.tvPostureHint, "field 'mTvPostureHint'", TextView.class);
    fragment.mClPosture = Utils.findRequiredViewAsType(source, R.id.cl_posture, "field 'mClPosture'", ConstraintLayout.class);
    fragment.mIvPush = Utils.findRequiredViewAsType(source, R.id.ivPush, "field 'mIvPush'", ImageView.class);
    fragment.mTvPush = Utils.findRequiredViewAsType(source, R.id.tvPush, "field 'mTvPush'", TextView.class);
    fragment.mClPush = Utils.findRequiredViewAsType(source, R.id.cl_push, "field 'mClPush'", ConstraintLayout.class);
    fragment.mImgRedeemCode = Utils.findRequiredViewAsType(source, R.id.img_redeem_code, "field 'mImgRedeemCode'", ImageView.class);
    fragment.mTvRedeemCode = Utils.findRequiredViewAsType(source, R.id.tv_redeem_code, "field 'mTvRedeemCode'", TextView.class);
    fragment.mImageView101 = Utils.findRequiredViewAsType(source, R.id.imageView101, "field 'mImageView101'", ImageView.class);
    // The redeem-code row is wired for clicks like the rows above, unlike the image and text views
    // bound around it.
    view = Utils.findRequiredView(source, R.id.cl_redeem_code, "field 'mClRedeemCode' and method 'OnViewClicked'");
    fragment.mClRedeemCode = Utils.castView(view, R.id.cl_redeem_code, "field 'mClRedeemCode'", ConstraintLayout.class);
    clRedeemCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    fragment.mImgHelp = Utils.findRequiredViewAsType(source, R.id.img_help, "field 'mImgHelp'", ImageView.class);
    fragment.mTvHelp = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'mTvHelp'", TextView.class);
    fragment.mImageView10 = Utils.findRequiredViewAsType(source, R.id.imageView10, "field 'mImageView10'", ImageView.class);
    fragment.mImgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'mImgMore'", ImageView.class);
    fragment.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
    fragment.mImageView11 = Utils.findRequiredViewAsType(source, R.id.imageView11, "field 'mImageView11'", ImageView.class);
    fragment.mSvUserCenter = Utils.findRequiredViewAsType(source, R.id.sv_user_center, "field 'mSvUserCenter'", NestedScrollView.class);
    fragment.mView6 = Utils.findRequiredView(source, R.id.view6, "field 'mView6'");
    fragment.mView7 = Utils.findRequiredView(source, R.id.view7, "field 'mView7'");
    fragment.mLlSetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'mLlSetting'", LinearLayout.class);
    // The coupon-code row comes last among the click targets that also fill a fragment field.
    view = Utils.findRequiredView(source, R.id.cl_coupon_code, "field 'mClCouponCode' and method 'OnViewClicked'");
    fragment.mClCouponCode = Utils.castView(view, R.id.cl_coupon_code, "field 'mClCouponCode'", ConstraintLayout.class);
    clCouponCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
    fragment.mImgCouponCode = Utils.findRequiredViewAsType(source, R.id.img_coupon_code, "field 'mImgCouponCode'", ImageView.class);
    fragment.mTvCouponCode = Utils.findRequiredViewAsType(source, R.id.tv_coupon_code, "field 'mTvCouponCode'", TextView.class);
    // The description names only the method because no fragment field receives this view; it is
    // reachable only through clPermissionManagerView.
    view = Utils.findRequiredView(source, R.id.cl_permission_manager, "method 'OnViewClicked'");
    clPermissionManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment fragment = this.target;
    // A second call, or a call after a failed clear, throws instead of silently running again over
    // null references.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first records the cleared state even if a later step fails, so a retry hits
    // the guard above.
    this.target = null;
    // Every fragment field the constructor set is reset to null, so the fragment no longer holds
    // the view tree after it is torn down. Each field assigned in the constructor needs a matching
    // line here.
    fragment.mImgH5 = null;
    fragment.mImgUser = null;
    fragment.mImgChild = null;
    fragment.mImgVipFlag = null;
    fragment.mTvUserName = null;
    fragment.mTvUserTel = null;
    fragment.mTvUserNotLogin = null;
    fragment.mTvVipHint = null;
    fragment.mBtnVip = null;
    fragment.mTvChildName = null;
    fragment.mTvChildAge = null;
    fragment.mTvCoupon = null;
    fragment.mClUserInfo = null;
    fragment.mClChildInfo = null;
    fragment.mClCoupon = null;
    fragment.mClTrackInventory = null;
    fragment.mClThirdPartData = null;
    fragment.switchPush = null;
    fragment.mClHelp = null;
    fragment.mClMore = null;
    fragment.mBtnLogout = null;
    fragment.mViewUser = null;
    fragment.mViewVIP = null;
    fragment.mBeAboutToOverdue = null;
    fragment.switchPosture = null;
    fragment.mClImgH5 = null;
    fragment.mImageView5 = null;
    fragment.mTvCouponHint = null;
    fragment.mLinearLayout = null;
    fragment.mView = null;
    fragment.mView2 = null;
    fragment.mView4 = null;
    fragment.mIvPosture = null;
    fragment.mTvPosture = null;
    fragment.mTvPostureHint = null;
    fragment.mClPosture = null;
    fragment.mIvPush = null;
    fragment.mTvPush = null;
    fragment.mClPush = null;
    fragment.mImgRedeemCode = null;
    fragment.mTvRedeemCode = null;
    fragment.mImageView101 = null;
    fragment.mClRedeemCode = null;
    fragment.mImgHelp = null;
    fragment.mTvHelp = null;
    fragment.mImageView10 = null;
    fragment.mImgMore = null;
    fragment.mTvMore = null;
    fragment.mImageView11 = null;
    fragment.mSvUserCenter = null;
    fragment.mView6 = null;
    fragment.mView7 = null;
    fragment.mLlSetting = null;
    fragment.mClCouponCode = null;
    fragment.mImgCouponCode = null;
    fragment.mTvCouponCode = null;

    // Each listener captures the fragment, so leaving it on the view would keep the fragment
    // reachable from the view tree. Clicks after unbind would also reach a fragment whose view
    // fields are now null.
    imgH5View.setOnClickListener(null);
    imgH5View = null;

    imgUserView.setOnClickListener(null);
    imgUserView = null;

    // The listener removal and reference clearing repeat for each stored click target, in the
    // order they were bound.
    clChildInfoView.setOnClickListener(null);
    clChildInfoView = null;

    clCouponView.setOnClickListener(null);
    clCouponView = null;

    clTrackInventoryView.setOnClickListener(null);
    clTrackInventoryView = null;

    clThirdPartDataView.setOnClickListener(null);
    clThirdPartDataView = null;

    clHelpView.setOnClickListener(null);
    clHelpView = null;

    clMoreView.setOnClickListener(null);
    clMoreView = null;

    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;

    // The user and VIP views were stored as plain Views, and their listeners are removed the same
    // way as for the typed rows.
    viewUserView.setOnClickListener(null);
    viewUserView = null;

    viewVipView.setOnClickListener(null);
    viewVipView = null;

    clRedeemCodeView.setOnClickListener(null);
    clRedeemCodeView = null;

    clCouponCodeView.setOnClickListener(null);
    clCouponCodeView = null;

    // The permission-manager view is handled only here, since the fragment has no field for it to
    // clear above.
    clPermissionManagerView.setOnClickListener(null);
    clPermissionManagerView = null;
  }
}
