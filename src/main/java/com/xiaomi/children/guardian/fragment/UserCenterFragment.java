/*
 * Drives the parent-center user page: an account header with VIP status, coupon counts, a
 * child-profile row, push and posture switches, and rows that route to other pages. onPageCreated
 * registers event-bus observers and observes ParentCenterManager. Both paths store the received
 * info in parentCenterInfo and childrenInfo and redraw the child row through refreshChildInfo. The
 * sign-in callbacks from SignAppFragment switch the header between signed-in and signed-out
 * layouts. onSupportVisible re-syncs the header and both switches each time the page becomes
 * visible. ButterKnife binds the view fields in onViewCreated and unbinds them in onDestroyView,
 * so every view access must happen between those two calls.
 */
package com.xiaomi.children.guardian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.debug.annotation.DebugDump;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.pay.bean.SignStatus;
import com.mi.pay.bean.response.VipData;
import com.mi.pay.viewmodel.PayViewModel;
import com.mi.privacy.PrivacyDialogHelper;
import com.mi.privacy.activity.PermissionsManagerActivity;
import com.mi.privacy.viewmodel.PrivacyModel;
import com.lanmera.baseutil.PrefsUtil;
import com.lanmera.baseutil.StringUtils;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.beans.ChildrenInfo;
import com.xiaomi.businesslib.beans.ParentCenterInfo;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.SwitchButton;
import com.xiaomi.businesslib.view.imageView.NetCircleImageView;
import com.xiaomi.businesslib.view.imageView.NetRoundImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.VisibilityChecker;
import com.xiaomi.children.R;
import com.xiaomi.children.account.LoginDialogs;
import com.xiaomi.children.analytics.ElementStat;
import com.xiaomi.children.analytics.PageStatProvider;
import com.xiaomi.children.app.SignAppFragment;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.GuardianActivity;
import com.xiaomi.children.guardian.ParentCenterManager;
import com.xiaomi.children.guardian.eyecare.PostureDetector;
import com.xiaomi.children.guardian.model.GuardianViewModel;
import com.xiaomi.children.mine.AgeDialog;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.vip.bean.CouponCount;
import com.xiaomi.children.vip.bean.VipAutoBuy;
import com.xiaomi.children.vip.event.JoinMemberShipEvent;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.feature.account.logoff.LogOffEvent;
import com.xiaomi.feature.account.logoff.PassportLogoffActivity;
import com.xiaomi.library.thread.DateUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.NotificationUtils;
import com.xiaomi.mitupush.PushManager;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.Date;

/**
 * 家长中心：用户中心
 */
public class UserCenterFragment extends SignAppFragment implements PageStatProvider {
    /**
     * Log tag passed to every Logger2 call in this fragment.
     */
    private static final String TAG = "UserCenterFragment";

    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;
    @BindView(R.id.img_user)
    NetCircleImageView mImgUser;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_user_tel)
    TextView mTvUserTel;
    @BindView(R.id.tv_vip_hint)
    TextView mTvVipHint;
    @BindView(R.id.tv_user_not_login)
    TextView mTvUserNotLogin;
    @BindView(R.id.tv_vip_btn)
    TextView mBtnVip;
    @BindView(R.id.cl_child_info)
    ConstraintLayout mClChildInfo;
    @BindView(R.id.cl_user_info)
    ConstraintLayout mClUserInfo;
    @BindView(R.id.img_vip_icon)
    ImageView mImgVipFlag;
    @BindView(R.id.cl_img_h5)
    ConstraintLayout mClImgH5;
    @BindView(R.id.cl_track_inventory)
    ConstraintLayout mClTrackInventory;
    @BindView(R.id.cl_third_part_Data)
    ConstraintLayout mClThirdPartData;

    @BindView(R.id.tv_child_name)
    TextView mTvChildName;
    @BindView(R.id.tv_child_age)
    TextView mTvChildAge;
    @BindView(R.id.img_child)
    ImageView mImgChild;
    @BindView(R.id.imageView10)
    ImageView mImageView10;
    @BindView(R.id.img_h5)
    NetRoundImageView mImgH5;
    @BindView(R.id.imageView5)
    ImageView mImageView5;
    @BindView(R.id.ivPush)
    ImageView mIvPush;
    @BindView(R.id.tvPush)
    TextView mTvPush;
    /**
     * Toggled through the listener set in registerListeners; onSupportVisible syncs it with
     * setCheckedImmediatelyNoEvent so that syncing does not fire that listener.
     */
    @BindView(R.id.switchPush)
    SwitchButton switchPush;
    @BindView(R.id.ivPosture)
    ImageView mIvPosture;
    @BindView(R.id.tvPostureHint)
    TextView mTvPostureHint;
    @BindView(R.id.tvPosture)
    TextView mTvPosture;
    /**
     * Its listener writes straight to PostureDetector, but its row mClPosture is hidden in
     * registerListeners.
     */
    @BindView(R.id.switchPosture)
    SwitchButton switchPosture;
    @BindView(R.id.ll_setting)
    LinearLayout mLlSetting;
    /**
     * Set to GONE at the end of registerListeners, so the posture row is never shown.
     */
    @BindView(R.id.cl_posture)
    ConstraintLayout mClPosture;
    @BindView(R.id.cl_push)
    ConstraintLayout mClPush;
    @BindView(R.id.view)
    View mView;
    @BindView(R.id.view2)
    View mView2;
    @BindView(R.id.cl_redeem_code)
    ConstraintLayout mClRedeemCode;
    @BindView(R.id.tv_redeem_code)
    TextView mTvRedeemCode;
    @BindView(R.id.img_redeem_code)
    ImageView mImgRedeemCode;
    @BindView(R.id.view4)
    View mView4;

    @BindView(R.id.cl_coupon)
    ConstraintLayout mClCoupon;
    @BindView(R.id.tv_coupon_num)
    TextView mTvCoupon;
    @BindView(R.id.tv_coupon_hint)
    TextView mTvCouponHint;
    @BindView(R.id.view6)
    View mView6;
    @BindView(R.id.be_about_to_overdue)
    TextView mBeAboutToOverdue;

    @BindView(R.id.cl_coupon_code)
    ConstraintLayout mClCouponCode;
    @BindView(R.id.tv_coupon_code)
    TextView mTvCouponCode;
    @BindView(R.id.img_coupon_code)
    ImageView mImgCouponCode;
    @BindView(R.id.view7)
    View mView7;

    @BindView(R.id.cl_help)
    ConstraintLayout mClHelp;
    @BindView(R.id.tv_help)
    TextView mTvHelp;
    @BindView(R.id.img_help)
    ImageView mImgHelp;

    @BindView(R.id.cl_more)
    ConstraintLayout mClMore;
    @BindView(R.id.tv_more)
    TextView mTvMore;
    @BindView(R.id.img_more)
    ImageView mImgMore;
    @BindView(R.id.view_user)
    View mViewUser;
    @BindView(R.id.view_vip)
    View mViewVIP;
    @BindView(R.id.tv_logout)
    TextView mBtnLogout;
    @BindView(R.id.imageView101)
    ImageView mImageView101;
    @BindView(R.id.imageView11)
    ImageView mImageView11;
    /**
     * The scroll listener is attached by looking up R.id.sv_user_center on the root view, not
     * through this field.
     */
    @BindView(R.id.sv_user_center)
    NestedScrollView mSvUserCenter;

    /**
     * Holds the last successful coupon result and stays null until the first load succeeds; the
     * coupon row click sends 0 for every count while it is null.
     */
    private CouponCount couponCount;
    /**
     * Set to true when the coupon page is opened. onSupportVisible reloads only when it is set,
     * and loadCouponCount clears it.
     */
    private boolean needsCouponRefresh;  //从优惠券页面返回需要刷新数量。
    private Unbinder unbinder;
    /**
     * Filled from parent-center updates and from a successful age-dialog save; while it is null,
     * the child row shows the placeholder and a click on it does nothing.
     */
    private ChildrenInfo childrenInfo;
    /**
     * Created lazily on the first child-row click and reused afterwards.
     */
    private AgeDialog ageDialog;
    /**
     * Holds the last parent-center info received from either the event bus or ParentCenterManager.
     */
    private ParentCenterInfo parentCenterInfo;
    /**
     * Fetched lazily on the first loadCouponCount call and scoped to this fragment.
     */
    private VipViewModel vipViewModel;
    /**
     * Last poster visibility seen by the scroll listener. It starts as true, so the first scroll
     * with the poster already visible does not repeat the exposure that loadParentCenterPoster
     * tracked; a poster that starts GONE just flips this to false without tracking.
     */
    private boolean posterShown = true;

    /**
     * Tip values that trackClick sends for the account, child-info, help/more and logout rows.
     */
    private static final String PAGE_ID_ACCOUNT = "115.14.1.1.3002";
    private static final String PAGE_ID_CHILD_INFO = "115.14.1.1.3003";
    private static final String PAGE_ID_HELP = "115.14.1.1.3005";
    private static final String PAGE_ID_LOGOUT = "115.14.1.1.3006";

    /**
     * Creates the fragment with no arguments; all data is loaded after the page is created.
     */
    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View fields are usable only after this bind; the Unbinder is kept so onDestroyView can
        // release them.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the base class tears down the view, so the bound fields stop pointing at
        // views that are about to be destroyed.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPageCreated(@Nullable Bundle args) {
        // registerListeners needs the root from getView() for the scroll listener, and it runs
        // before the loads so that bus events arriving during them are already observed.
        super.onPageCreated(args);
        registerListeners(getView());
        observeParentCenterInfo();
        loadParentCenterPoster();
        loadCouponCount();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Fills the header right away from the cached account; the activity query started on the
        // next line may refresh it later.
        updateUserInfo();
        // Goes through getGuardianActivity, so the host activity must be a GuardianActivity.
        getGuardianActivity().queryUserInfo();
        // Uses the NoEvent setters so that restoring the displayed state does not call
        // setPushNotificationState or PostureDetector again.
        switchPush.setCheckedImmediatelyNoEvent(isNotificationEnabled());
        switchPosture.setCheckedImmediatelyNoEvent(PostureDetector.isPostureOpen(activity));
        // Counts a poster exposure only when VisibilityChecker reports the poster as on screen at
        // this moment.
        if (VisibilityChecker.checkVisibility(mImgH5).visible) {
            trackPosterExposure();
        }
        if (needsCouponRefresh) {
            loadCouponCount();
        }
    }

    @Override
    protected void onSignedIn(UserInfo userInfo) {
        Logger2.debug(TAG, "onSignIn: ");
        // 未登录UI
        mTvUserNotLogin.setVisibility(View.GONE);
        mBtnVip.setVisibility(View.VISIBLE);
        mBtnVip.setTextColor(getContext().getResources().getColor(R.color.color_FF9B16));
        mTvVipHint.setVisibility(View.VISIBLE);
        mTvUserTel.setVisibility(View.VISIBLE);
        mTvUserName.setVisibility(View.VISIBLE);
        mBtnLogout.setText(R.string.signout);
        mBtnLogout.setTextColor(getContext().getResources().getColor(R.color.color_FF514C));
        mViewUser.setVisibility(View.VISIBLE);
        mViewVIP.setVisibility(View.VISIBLE);
        checkVipStatus();
        updateUserInfo();
        loadCouponCount();
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        Logger2.info(TAG, "updateUserInfo");
        // With no account info nothing is touched, so the header keeps whatever text it showed
        // before.
        UserInfo userInfo = Account.INSTANCE.getUserInfo();
        if (userInfo != null) {
            // 头像
            if (!StringUtils.isEmpty(userInfo.getAvatarAddress())) {
                mImgUser.setImageUrl(userInfo.getAvatarAddress());
            } else {
                mImgUser.setImageResource(R.drawable.ic_default_head);
            }
            // 用户名
            mTvUserName.setText(userInfo.getUserName());
            // 用户手机号
            mTvUserTel.setText(userInfo.getUserId());
        }
    }

    /**
     * 获取Vip状态
     */
    private void checkVipStatus() {
        // Each call gets the fragment-scoped PayViewModel and observes a fresh LiveData for the
        // product with this fragment as owner; results arrive asynchronously.
        Logger2.info(TAG, "checkVipStatus");
        PayViewModel payViewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        payViewModel.getProductInfo("com.gitv.xiaomiertong.vip")
                .observe(this, new Observer<Resource<VipData>>() {
                    @Override
                    public void onChanged(@Nullable Resource<VipData> vipDataResource) {
                        // The loading and error branches do nothing, so the header keeps its
                        // previous VIP text until a result with data arrives.
                        if (vipDataResource.isLoading()) {
                        } else if (vipDataResource.isError()) {
                        } else if (vipDataResource.data != null) {
                            VipData vipData = vipDataResource.data;
                            // 已经购买
                            VipData.VipStatus vipStatus = vipData.vipStatus;
                            // 有孩子VIP
                            if (vipStatus != null && vipStatus.hasChildVip) {
                                // 判断是否续费，续费显示规则：过期时间前一日到过期时间
                                SignStatus signStatus = vipData.signStatus;
                                // A successful sign status shows the renewal tip, built from
                                // childVipDueTime minus 86400 and so showing an earlier time than
                                // the plain due-time text used otherwise.
                                if (signStatus != null && signStatus.success()) {
                                    mTvVipHint.setText(getString(R.string.vip_renewval_tip, DateUtils.formatTimestamp(vipStatus.childVipDueTime - 86400L)));
                                } else { // 没有续费，正常的过期时间
                                    mTvVipHint.setText(getString(R.string.vip_child_duetime, DateUtils.formatTimestamp(vipStatus.childVipDueTime)));
                                }
                                mClUserInfo.setBackgroundResource(R.drawable.bg_guardian_vip_1);
                                mImgVipFlag.setVisibility(View.VISIBLE);
                                // This literal label is also what the view_vip click sends as the
                                // element name to trackClick.
                                mBtnVip.setText("立即续费");
                            } else { // 没有购买
                                mTvVipHint.setText(R.string.vip_state_not_join);
                                mClUserInfo.setBackgroundResource(R.drawable.bg_guardian_vip_0);
                                mImgVipFlag.setVisibility(View.GONE);
                                mBtnVip.setText("立即开通");
                            }
                        }
                    }
                });
    }

    @Override
    protected void onSignedOut() {
        Logger2.debug(TAG, "onSignOut: ");
        // 已登录UI
        mTvUserNotLogin.setVisibility(View.VISIBLE);
        mBtnVip.setVisibility(View.VISIBLE);
        // The VIP button turns into a sign-in button; taps land on view_vip, which calls login()
        // while signed out.
        mBtnVip.setText(R.string.signin);
        mBtnVip.setTextColor(getContext().getResources().getColor(R.color.color_0C80FF));
        mTvVipHint.setVisibility(View.GONE);
        mTvUserTel.setVisibility(View.GONE);
        mTvUserName.setVisibility(View.GONE);
        mImgVipFlag.setVisibility(View.GONE);
        mImgUser.setImageResource(R.drawable.ic_user_default);
        mClUserInfo.setBackgroundResource(R.drawable.bg_guardian_vip_0);
        // 孩子信息占位
        showChildInfoPlaceholder();
        // 退出登录按钮
        mBtnLogout.setText(R.string.signin);
        mBtnLogout.setTextColor(getContext().getResources().getColor(R.color.color_main_body));
        mViewUser.setVisibility(View.GONE);
        // The VIP overlay stays visible while signed out, so tapping it still reaches
        // OnViewClicked and starts login.
        mViewVIP.setVisibility(View.VISIBLE);
        // 代金券清零
        mBeAboutToOverdue.setVisibility(View.GONE);
        // Resets the count text to "0" but keeps the last text color.
        mTvCoupon.setText("0");
    }

    /**
     * 打点：帮助与反馈页面
     */
    private void trackHelpPageView() {
        // Sends a page_view event for the help page, tagged with the current child-VIP and card
        // states from VipPageInfo.
        new TrackEventBuilder()
                .setBelongPage("帮助与反馈")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }

    /**
     * Each call observes a new LiveData from getCouponCount with this fragment as owner. Only
     * success updates the UI; loading and error leave the last values shown.
     */
    private void loadCouponCount() {
        if (vipViewModel == null) {
            vipViewModel = ViewModelProviders.of(this).get(VipViewModel.class);
        }
        // Cleared before the request, so a failed load is not retried on later visits until the
        // coupon page is opened again.
        needsCouponRefresh = false;
        LiveData<Resource<CouponCount>> liveData = vipViewModel.getCouponCount();
        liveData.observe(this, resource -> {
            if (resource.isSuccess()) {
                couponCount = resource.data;
                // 即将过期
                if (couponCount.willExpireCount == 0) {
                    //不显示即将过期
                    mBeAboutToOverdue.setVisibility(View.GONE);
                } else {
                    mBeAboutToOverdue.setVisibility(View.VISIBLE);
                    mBeAboutToOverdue.setText(getString(R.string.some_tickets_be_about_to_overdue, couponCount.willExpireCount + ""));
                }
                // 代金券数量
                if (couponCount.unusedCount > 0) {
                    mTvCoupon.setTextColor(getContext().getResources().getColor(R.color.color_ff6767));
                } else {
                    mTvCoupon.setTextColor(getContext().getResources().getColor(R.color.color_FDD8B7));
                }
                mTvCoupon.setText(couponCount.unusedCount + "");
            }
        });
    }

    /**
     * @return 家长中心Activity对象
     */
    private GuardianActivity getGuardianActivity() {
        // Casts the base-class activity field without a check, so any other host type throws
        // ClassCastException here.
        return (GuardianActivity) activity;
    }

    /**
     * Opens PassportLogoffActivity with a fixed account-service address; both logoff dialogs call
     * this from their cancel button.
     */
    private void openUnregisterService() {
        String url = "https://account.xiaomi.com/pass/auth/rights/unregisterService/index";
        PassportLogoffActivity.start(getContext(), url);
    }

    /**
     * ButterKnife routes every listed id here. Some rows act only in one sign-in state: img_user
     * only when signed out, view_user only when signed in.
     */
    @OnClick({R.id.img_h5, R.id.cl_child_info, R.id.cl_user_info, R.id.cl_track_inventory,
            R.id.cl_third_part_Data, R.id.cl_more, R.id.cl_redeem_code, R.id.cl_permission_manager,
            R.id.tv_logout, R.id.img_user, R.id.view_user, R.id.view_vip, R.id.cl_coupon_code, R.id.cl_help})
    public void OnViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_vip:
                if (signedIn) {
                    Router.getInstance().newBuilder("/vip").go();
                    // The tracked name is the button's current label, which checkVipStatus may
                    // have changed.
                    trackClick(PAGE_ID_ACCOUNT, mBtnVip.getText().toString());
                } else {
                    login();
                }
                break;
            case R.id.view_user:  //跳转至用户中心
                if (signedIn) {
                    Account.INSTANCE.openAccountSettings();
                }
                break;
            case R.id.img_user:  //未登录时去登录
                if (!signedIn) {
                    login();
                    trackClick(PAGE_ID_ACCOUNT, "头像");
                }
                break;
            case R.id.cl_child_info:  // 填写孩子信息
                // The click is tracked before the sign-in check, so it is counted for signed-out
                // users as well.
                trackClick(PAGE_ID_CHILD_INFO, "填写信息");
                if (!signedIn) { // 未登录提示去登录
                    LoginDialogs.showLoginDialog(getContext(), R.string.signin_edit_child, null).show();
                    return;
                }
                // Before any parent-center info has arrived, the click is ignored without
                // feedback.
                if (this.childrenInfo == null) {
                    return;
                }
                // The dialog is built once with a save listener and made non-cancelable; the
                // current child info is pushed into it before every show.
                if (ageDialog == null) {
                    ageDialog = new AgeDialog(activity);
                    ageDialog.setOnSaveListener(ageDialogListener);
                    ageDialog.setCancelable(false);
                }
                ageDialog.setChildInfo(this.childrenInfo);
                ageDialog.show();
                break;
            case R.id.cl_track_inventory:   //隐私条款目录
                if (!signedIn) { // 未登录提示去登录
                    LoginDialogs.showLoginDialog(getContext(), R.string.first_login_inventory, null).show();
                    return;
                }
                // The privacy checklist page gets the account API token and orientation "1" as
                // parameters.
                Router.getInstance().newBuilder(UrlConfig.privacyChecklistUrl)
                        .appendString("token", Account.INSTANCE.getApiToken())
                        .appendString("orientation", "1").go();
                break;
            case R.id.cl_third_part_Data:  // 第三方信息共享清单
                Router.getInstance().newBuilder(UrlConfig.thirdpartyDataUrl)
                        .appendString("orientation", "1").go();
                break;
            case R.id.img_h5: //跳转活动H5
                // Routes only when the setting has a non-empty activity URL; the poster image
                // comes from the same setting in loadParentCenterPoster.
                SettingBean bean = SettingManager.getInstance().getSetting();
                if (bean != null && bean.commonSettings != null && !TextUtils.isEmpty(bean.commonSettings.parentCenterActivityUrl)) {
                    Router.getInstance().newBuilder(bean.commonSettings.parentCenterActivityUrl).go();
                }
                break;
            case R.id.cl_redeem_code://兑换码
                if (!signedIn) { // 未登录提示去登录
                    LoginDialogs.showLoginDialog(getContext(), R.string.first_login, null).show();
                    return;
                }
                Router.getInstance().newBuilder("/redeem_code").go();
                break;
            case R.id.cl_coupon_code://代金券
                if (!signedIn) { // 未登录提示去登录
                    LoginDialogs.showLoginDialog(getContext(), R.string.first_login2, null).show();
                    return;
                }
                // The coupon page receives the cached counts, or 0 for each when none has loaded;
                // the refresh flag is then set so the counts reload when this page becomes visible
                // again.
                Router.getInstance().newBuilder("/coupon")
                        .appendInt("overdue", couponCount == null ? 0 : couponCount.expiredCount)
                        .appendInt("unuse", couponCount == null ? 0 : couponCount.unusedCount)
                        .appendInt("used", couponCount == null ? 0 : couponCount.usedCount)
                        .go();
                needsCouponRefresh = true;
                new TrackEventBuilder().setTip("115.14.1.1.3004").setElementName("代金券").setElementType("btn").track();
                break;
            case R.id.tv_logout://退出登录
                Logger2.debug(TAG, "click logout btn: " + signedIn);
                if (signedIn) {
                    trackClick(PAGE_ID_LOGOUT, "退出登录");
                    // The dialog's cancel text is the logout label and its confirm text is
                    // "cancel", so logout happens in the cancel() callback and onConfirm only
                    // tracks the dismissal.
                    new CustomAlertDialog.Builder(getContext())
                            .setMessage(getContext().getString(R.string.guardian_confirm_logout))
                            .setCancelText(getContext().getString(R.string.guardian_logout))
                            .setConfirmText(getContext().getString(R.string.cancel))
                            .setCancelable2(false)
                            .setCallback(new CustomAlertDialog.ButtonCallback() {
                                @Override
                                public void onConfirm() {
                                    trackClick("115.14.4.1.5302", getContext().getString(R.string.cancel));
                                }

                                @Override
                                public void cancel() {
                                    trackClick("115.14.4.1.5302", getContext().getString(R.string.guardian_logout));
                                    logout();
                                }
                            })
                            .create()
                            .show();
                    // Records an exposure of the logout confirmation dialog as it is shown.
                    TrackController.INSTANCE.trackExpose(new TrackEventBuilder().setTip("115.14.4.1.5297").getParams());
                } else {
                    trackClick(PAGE_ID_LOGOUT, "立即登录");
                    login();
                }
                break;
            case R.id.cl_help://帮助与反馈
                trackClick(PAGE_ID_HELP, "帮助");
                Router.getInstance().newBuilder(UrlConfig.feedbackUrl).go();
                trackHelpPageView();
                break;
            case R.id.cl_more://更多
                trackClick(PAGE_ID_HELP, "更多");
                Router.getInstance().newBuilder("/guardian_more").go();
                break;
            // Opens the privacy permission manager without any sign-in check.
            case R.id.cl_permission_manager:  //跳转隐私权限管理页面
                startActivity(new Intent(activity, PermissionsManagerActivity.class));
                break;
        }
    }

    /**
     * 检测代签约状态
     */
    private void checkChildSignAndPrompt(boolean isAutoBuy) {
        VipViewModel viewModel = ViewModelProviders.of(this).get(VipViewModel.class);
        viewModel.queryAutoBuy2()
                .observe(this, new Observer<Resource<VipAutoBuy>>() {
                    @Override
                    public void onChanged(@Nullable Resource<VipAutoBuy> vipAutoBuy) {
                        if (vipAutoBuy.isSuccess()) {
                            VipAutoBuy autoBuy = vipAutoBuy.data;
                            if (autoBuy != null) {
                                // 手机代签约
                                int phoneSignStatus = autoBuy.childSignResult;
                                if (phoneSignStatus == 1 || phoneSignStatus == 2) {
                                    showSignRequiredDialog();
                                } else {
                                    // 未代签约
                                    showVipAutoBuyDialog(isAutoBuy);
                                }
                            }
                        } else if (vipAutoBuy.isError()) {

                        }
                    }
                });
    }

    /**
     * 未代签约时弹出注销提示框
     */
    private void showVipAutoBuyDialog(boolean isAutoBuy) {
        // The confirm button only closes the dialog; cancel continues to the unregister service.
        // isAutoBuy is passed on to PrivacyDialogHelper unchanged.
        new PrivacyDialogHelper(getContext())
                .showLogoffDialog(
                        new CustomAlertDialog.ButtonCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void cancel() {
                                openUnregisterService();
                            }
                        },
                        isAutoBuy);
    }

    /**
     * 代签约状态下的注销提示框
     */
    private void showSignRequiredDialog() {
        // Same button handling as showVipAutoBuyDialog: only cancel continues to the unregister
        // service.
        new PrivacyDialogHelper(getContext())
                .showLogoffFailedDialog(
                        new CustomAlertDialog.ButtonCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void cancel() {
                                openUnregisterService();
                            }
                        });
    }

    /**
     * 打点事件
     */
    private void trackClick(String tip, String elementName) {
        // Sends a click event with the given tip and element name, always typed as "btn".
        TrackController.INSTANCE.trackClick(new TrackEventBuilder()
                .setTip(tip)
                .setElementName(elementName)
                .setElementType("btn")
                .getParams());
    }

    /**
     * 打点 海报曝光
     */
    private void trackPosterExposure() {
        // Called from three places: after the poster loads, when the page becomes visible with the
        // poster on screen, and when scrolling brings the poster into view.
        TrackController.INSTANCE.trackExpose(new TrackEventBuilder()
                .setTip("115.14.1.1.2794")
                .setElementType("album")
                .getParams());
    }

    /**
     * 注册相关监听
     */
    private void registerListeners(@NonNull View root) {
        // 购买会员之后回调
        LiveEventBus.get(JoinMemberShipEvent.class)
                .observe(this, event -> {
                    // Only an event reporting VIP triggers a fresh VIP query for the header.
                    if (event != null && event.isVip()) {
                        checkVipStatus();
                    }
                });
        // 家长中心信息更新
        LiveEventBus.get(ParentCenterInfo.class)
                .observe(this, (parentCenterInfo) -> {
                    // Same handling as observeParentCenterInfo, so an update from either source
                    // redraws the child row.
                    if (parentCenterInfo != null) {
                        UserCenterFragment.this.parentCenterInfo = parentCenterInfo;
                        UserCenterFragment.this.childrenInfo = parentCenterInfo.childrenInfo;
                        refreshChildInfo();
                    }
                });
        // 用户信息更新
        LiveEventBus.get(AccountEvent.UserInfo.class)
                .observe(this, userInfo -> {
                    if (userInfo == null) return;
                    // Only user-info events with status 402 redraw the header; every other status
                    // is ignored.
                    if (userInfo.getStatus() == 402) {
                        updateUserInfo();
                    }
                });
        //推送开关监听
        switchPush.setOnCheckedChangeListener((view, isChecked) -> {
            Logger2.debug(TAG, "push isChecked: " + isChecked);
            if (setPushNotificationState(isChecked)) {
                switchPush.setCheckedNoEvent(isChecked);
                String state = isChecked ? "on" : "off";
                new TrackEventBuilder()
                        .setTip(ElementStat.buildPageIdAlt(getEntryType(), "0", "0", "4066"))
                        .setState(state)
                        .setNotifyName("push")
                        .trackEvent("settings");
            } else { // 回退
                switchPush.setCheckedNoEvent(!isChecked);
            }
        });
        //视力保护开关
        switchPosture.setOnCheckedChangeListener((view, isChecked) ->
                PostureDetector.setPostureOpen(activity, isChecked));

        // View.setOnScrollChangeListener exists only from API 23, so on older devices scrolling
        // never tracks poster exposure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            root.findViewById(R.id.sv_user_center).setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                boolean isShown = VisibilityChecker.checkVisibility(mImgH5).visible;
                // Only a change from hidden to shown is tracked. Scrolling while the poster stays
                // visible sends nothing, and scrolling it out only records the new state.
                if (isShown != posterShown) {
                    posterShown = isShown;
                    if (isShown) {
                        trackPosterExposure();
                    }
                }
            });
        }
        // 注销账号监听
        LiveEventBus.get(LogOffEvent.class).observe(this, t -> PrivacyModel.handleLogoff(getActivity(), 1));

        //隐藏视力保护入口
        mClPosture.setVisibility(View.GONE);
    }

    /**
     * 判断通知权限
     */
    private boolean isNotificationEnabled() {
        // Reports enabled only when both the system notification permission and the stored in-app
        // preference are on. The preference defaults to true, so with the system permission on and
        // no stored value the result is true; a stored false makes it false.
        AppCompatActivity activity = this.activity;
        boolean enabled = NotificationUtils.isNotificationEnabled(activity);
        boolean level = PrefsUtil.getBoolean(activity, "sp_mitu_notification_state", true);
        Logger2.debugFormat(TAG, "isNotificationOpen: %b, %b", enabled, level);
        return enabled && level;
    }

    /**
     * 查询海报信息，展示海报到面板
     */
    private void loadParentCenterPoster() {
        // Runs once per page creation. The poster is shown and its exposure tracked only when the
        // setting has a non-empty poster URL; otherwise the view is hidden.
        boolean posterLoaded = false;
        SettingBean bean = SettingManager.getInstance().getSetting();
        if (bean != null && bean.commonSettings != null && !TextUtils.isEmpty(bean.commonSettings.parentCenterActivityPoster)) {
            mImgH5.setImageUrl(bean.commonSettings.parentCenterActivityPoster);
            mImgH5.setVisibility(View.VISIBLE);
            trackPosterExposure();
            posterLoaded = true;
        }
        if (!posterLoaded) {
            mImgH5.setVisibility(View.GONE);
        }
    }

    /**
     * 观察家长中心信息，更新界面
     */
    private void observeParentCenterInfo() {
        // If the manager has no LiveData yet, nothing is observed here, and child info then
        // arrives only through the event bus.
        LiveData<ParentCenterInfo> parentCenterInfoLiveData = ParentCenterManager.getInstance().getParentCenterInfoLiveData();
        if (parentCenterInfoLiveData == null) return;
        parentCenterInfoLiveData.observe(this, parentCenterInfo -> {
            if (parentCenterInfo != null) {
                UserCenterFragment.this.parentCenterInfo = parentCenterInfo;
                UserCenterFragment.this.childrenInfo = parentCenterInfo.childrenInfo;
                refreshChildInfo();
            }
        });
    }

    /**
     * Saves or clears the child profile through the fragment-scoped GuardianViewModel. On success
     * it redraws the child row, closes the dialog, shows a toast and tracks the new state; on
     * error the dialog stays open and a retry toast is shown.
     */
    private AgeDialog.OnAgeSaveListener ageDialogListener = new AgeDialog.OnAgeSaveListener() {
        @Override
        public void onInfoSaved(ChildrenInfo childrenInfo) {
            ViewModelProviders.of(UserCenterFragment.this)
                    .get(GuardianViewModel.class)
                    .updateChildrenInfo(childrenInfo)
                    .observe(UserCenterFragment.this, resource -> {
                        if (resource.isSuccess()) {
                            // The server's returned copy replaces the local child info, so the row
                            // shows what was actually stored.
                            UserCenterFragment.this.childrenInfo = resource.data;
                            refreshChildInfo();
                            if (UserCenterFragment.this.ageDialog != null) {
                                UserCenterFragment.this.ageDialog.dismiss();
                            }
                            ToastUtils.showToast("提交成功");
                            new TrackEventBuilder()
                                    .setTip("115.1.0.1.2943")
                                    .putString("birth", UserCenterFragment.this.childrenInfo.birthday == 0L ? "0" : DateUtils.format2(new Date(UserCenterFragment.this.childrenInfo.birthday), DateUtils.DATE_PATTERN))
                                    .putString("gender", UserCenterFragment.this.childrenInfo.gender + "")
                                    .putString("state", "set")
                                    .trackEvent("set_info");
                        } else if (resource.isError()) {
                            ToastUtils.showToast("提交失败请重试");
                        }
                    });
        }

        @Override
        public void onInfoCleared(ChildrenInfo childrenInfo) {
            ViewModelProviders.of(UserCenterFragment.this)
                    .get(GuardianViewModel.class)
                    .clearChildrenInfo()
                    .observe(UserCenterFragment.this, resource -> {
                        if (resource.isSuccess()) {
                            // Clears the existing object in place rather than replacing it, and
                            // the redraw that follows reads that cleared object.
                            UserCenterFragment.this.childrenInfo.clear();
                            refreshChildInfo();
                            if (UserCenterFragment.this.ageDialog != null) {
                                UserCenterFragment.this.ageDialog.dismiss();
                            }
                            ToastUtils.showToast("提交成功");
                            new TrackEventBuilder()
                                    .setTip("115.1.0.1.2943")
                                    .putString("birth", "0")
                                    .putString("gender", "0")
                                    .putString("state", "clear")
                                    .trackEvent("set_info");
                        } else if (resource.isError()) {
                            ToastUtils.showToast("提交失败请重试");
                        }
                    });
        }
    };

    /**
     * 显示孩子信息占位内容
     */
    private void showChildInfoPlaceholder() {
        // Shows the prompt texts and the unknown-child image, used both when signed out and when
        // no child data is present.
        mTvChildName.setText(R.string.child_info);
        mTvChildAge.setText(R.string.edit_child_info);
        mImgChild.setImageResource(R.drawable.ic_child_unkown);
    }

    /**
     * 刷新孩子信息
     */
    private void refreshChildInfo() {
        // Null or empty data shows the placeholder. Otherwise each part has its own fallback:
        // nickname text, age text, and an unknown image for gender 0.
        if (this.childrenInfo == null || this.childrenInfo.dataIsEmpty()) {
            showChildInfoPlaceholder();
        } else {
            // 小孩昵称
            if (!StringUtils.isEmpty(childrenInfo.nickName)) {
                mTvChildName.setText(childrenInfo.nickName);
            } else {
                mTvChildName.setText("未设置昵称");
            }
            // 小孩年龄
            if (childrenInfo.birthday > 0L) {
                // The returned array is read as years then months; for example, {5, 3} fills
                // age_month with "5" and "3". A null result leaves the previous age text in place.
                int[] age = DateUtils.getAgeYearsMonths(new Date(childrenInfo.birthday));
                if (age != null) {
                    mTvChildAge.setText(getString(R.string.age_month, age[0] + "", age[1] + ""));
                }
            } else {
                mTvChildAge.setText("未设置宝宝年龄");
            }
            // 小孩头像
            if (this.childrenInfo.gender != 0) {
                // Any non-zero gender picks the male or female image according to isMale().
                mImgChild.setImageResource(this.childrenInfo.isMale() ? R.drawable.ic_child_male : R.drawable.ic_child_female);
            } else {
                mImgChild.setImageResource(R.drawable.ic_child_unkown);
            }
        }
    }

    /**
     * 设置推送的启用状态
     */
    private boolean setPushNotificationState(boolean enable) {
        // 点击触发时，判断通知状态值；通知未开启，弹窗提示跳转至系统设置开启通知
        Context appContext = activity;
        boolean enabled = NotificationUtils.isNotificationEnabled(appContext);
        Logger2.debugFormat(TAG, "setNotificationState: %b", enabled);
        if (!enabled) {
            new CustomAlertDialog.Builder(appContext)
                    .setTitle(appContext.getString(R.string.guardian_title_notification))
                    .setMessage(appContext.getString(R.string.guardian_message_notification))
                    .setCancelText(appContext.getString(R.string.cancel))
                    .setConfirmText(appContext.getString(R.string.guardian_setting_notification))
                    .setCallback(new CustomAlertDialog.ButtonCallback() {
                        @Override
                        public void onConfirm() {
                            NotificationUtils.openNotificationSettings(appContext);
                        }

                        @Override
                        public void cancel() {
                        }
                    })
                    .create().show();
            return false;
        }
        // 根据开关选择 开启/关闭 通知
        if (enable) {
            PushManager.getInstance().enablePush();
            ToastUtils.showToast(R.string.guardian_toast_open_notification);
        } else {
            PushManager.getInstance().disablePush();
            ToastUtils.showToast(R.string.guardian_toast_close_notification);
        }
        // 记录开关状态
        PrefsUtil.putBoolean(appContext, "sp_mitu_notification_state", enable);
        return true;
    }

    /**
     * Returns the fixed source type "1" for page statistics.
     */
    @DebugDump
    @Override
    public String getSourceType() {
        return "1";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @DebugDump
    @Override
    public String getEntryType() {
        return "14";
    }
}
