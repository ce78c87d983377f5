/*
 * Drives a membership purchase screen: it loads the product list through an activity-scoped
 * PayViewModel, shows it in a horizontal list next to a fixed six-item privilege grid, and
 * preselects a product from the launch intent, from a coupon passed in, or the first item. Coupons
 * for the selected product are then fetched through VipViewModel, the valid one with the highest
 * fee is picked, and the struck-through and payable prices are recomputed. A pay tap checks the
 * license box and login, then starts either a monthly deduction or a one-time payment through
 * PayManager. The payment result comes back in onActivityResult under request code 200, which
 * reports statistics and polls the order or sign status while a PayResultDialog shows progress and
 * outcome. selectedProduct, selectedCoupon, vipData and payService are shared by all these steps,
 * and onViewCreated must build the adapters before it wires listeners, fills the grid and loads
 * data.
 */
package com.xiaomi.children.vip.fragment;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.pay.PayManager;
import com.mi.pay.bean.MonthlyType;
import com.mi.pay.bean.PayType;
import com.mi.pay.bean.VIPProduct;
import com.mi.pay.bean.response.VipData;
import com.mi.pay.callback.PayCallback;
import com.mi.pay.util.WalletUtils;
import com.mi.pay.util.PayStatistics;
import com.mi.pay.viewmodel.PayViewModel;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.app.AppPaths;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.utils.ExposureTracker;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.children.R;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.config.exchange.ExchangeIdConfig;
import com.xiaomi.children.vip.activity.VipCouponActivity;
import com.xiaomi.children.vip.bean.Coupon;
import com.xiaomi.children.vip.bean.VipPowerItem;
import com.xiaomi.children.vip.event.JoinMemberShipEvent;
import com.xiaomi.children.vip.viewholder.VipPowerViewHolder;
import com.xiaomi.children.vip.viewholder.VipProductViewHolder;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.children.vip.widget.PayResultDialog;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.DateUtils;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.json.JsonUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Its fields are written from LiveData observers, dialog buttons, event-bus observers and
 * PayCallback callbacks, so each step reads whatever state the most recent callback left behind
 * rather than a value passed along with it.
 */
public class VipProductFragment extends AppFragment {
    private static final String TAG = VipProductFragment.class.getSimpleName();
    /**
     * onActivityResult uses this code to tell a coupon-page result apart from a payment result,
     * which it matches against the literal 200.
     */
    private static final int REQUEST_CODE_COUPON = 1;

    /**
     * The SignIn observer reads pendingLoginAction after a successful login: JOIN refreshes the
     * member card and reloads product data, while REDEEM opens the redeem-code page.
     */
    private static final int LOGIN_ACTION_JOIN = 0x02;
    private static final int LOGIN_ACTION_REDEEM = 0x01;

    /**
     * Holds 0 when the intent carried no productId or an unparsable one; any other value
     * preselects that product in bindVipData and makes the exchange success button finish the
     * activity.
     */
    private long productIdFromIntent;

    /**
     * The bound views are usable only between ButterKnife.bind in onCreateView and unbinder.unbind
     * in onDestroyView.
     */
    @BindView(R.id.vip_tb_title)
    TitleBar mTitleBar;
    @BindView(R.id.vip_sfl_state)
    StatefulFrameLayout mStateLayout;
    @BindView(R.id.vip_ns_content)
    NestedScrollView mNsContent;
    @BindView(R.id.vip_rv_power)
    RecyclerView mRvPower;
    @BindView(R.id.vip_rv_products)
    RecyclerView mRvProducts;
    @BindView(R.id.vip_iv_avatar)
    CircleImageView mIvMemberAvatar;
    @BindView(R.id.vip_tv_name)
    TextView mTvMemberName;
    @BindView(R.id.vip_tv_state)
    TextView mTvMemberVipState;
    @BindView(R.id.vip_iv_state)
    ImageView mIvVipState;
    @BindView(R.id.vip_cl_member_info)
    ConstraintLayout mClMemberInfo;
    @BindView(R.id.vip_tv_origin_price_desc)
    TextView mTvOriPriceDesc;
    @BindView(R.id.vip_tv_origin_price)
    TextView mTvOriPrice;
    @BindView(R.id.vip_tv_origin_price_unit)
    TextView mTvOriUnit;
    @BindView(R.id.vip_tv_real_price)
    TextView mTvRealPrice;
    @BindView(R.id.vip_tv_coupon_state)
    TextView mTvUseCoupon;
    @BindView(R.id.vip_cb_accept_license)
    CheckBox mCbAcceptLicense;
    @BindView(R.id.vip_rg_pay_way)
    RadioGroup mRgPayWay;
    @BindView(R.id.vip_rb_mipay)
    RadioButton mRbMipay;
    @BindView(R.id.vip_cl_pay_info)
    ConstraintLayout mClPayInfo;
    @BindView(R.id.vip_cl_auto_renew_content)
    ConstraintLayout mClAutoRenew;
    @BindView(R.id.vip_tv_auto_renew)
    TextView mTvAutoRenew;

    /**
     * Each dialog is built lazily on first use and then reused; dismissDialogs releases all three
     * when the fragment is destroyed.
     */
    private PayResultDialog payResultDialog;
    private CustomAlertDialog loginDialog;
    private CustomAlertDialog statementDialog;

    /**
     * Both adapters are created in setupAdapters, so bindListeners, initPowerItems and bindVipData
     * must run after it.
     */
    private MultiItemQuickAdapter<VipPowerItem, VipPowerViewHolder> powerAdapter;
    private MultiItemQuickAdapter<VIPProduct, VipProductViewHolder> productAdapter;

    /**
     * payViewModel is obtained from the activity, while vipViewModel is obtained from this
     * fragment.
     */
    private PayViewModel payViewModel;
    /**
     * Created on the first successful bindVipData and kept afterwards, so the scroll observer and
     * exposure listener are attached only once.
     */
    private ExposureTracker exposureTracker;
    private VipViewModel vipViewModel;

    private int pendingLoginAction;
    /**
     * Stays true until the coupon page is opened for the first time; on that first open with no
     * coupon selected, "coupon_first" is sent as the coupon code.
     */
    private boolean couponFirst = true;
    /**
     * Set true whenever the coupon response is non-empty, even if none of its coupons fits the
     * current product, and false when it is empty; openCouponPage does nothing while it is false.
     */
    private boolean hasCoupons = false;
    /**
     * Picks the wording in showCouponSelectedText; it turns false once a coupon arrives from the
     * launch intent or from the coupon page.
     */
    private boolean autoSelectCoupon = true;

    private VipData vipData;
    private VIPProduct selectedProduct;
    private Coupon selectedCoupon;

    Unbinder unbinder;

    /**
     * Created lazily in onPayClick; startPay, startPayFlow and the payment branch of
     * onActivityResult all dereference it.
     */
    private PayManager payService;
    /**
     * Set to the WX values by setDefaultPayWay and changed by the pay-way radio group; monthlyType
     * feeds monthly deductions and payType feeds one-time payments.
     */
    private MonthlyType monthlyType;
    private PayType payType;

    /**
     * Remembers which path startPay took, so onActivityResult reads the deduct id instead of the
     * order id and startPayFlow polls sign status instead of order status.
     */
    private boolean monthlyPay;
    /**
     * Set true by either polling success callback and never reset, so isPaySucceeded reports
     * whether any payment in this fragment's lifetime succeeded.
     */
    private boolean paySucceeded = false;

    /**
     * Both adapters register only view type 0; the privilege grid uses six spans, so the six items
     * from initPowerItems fill a single row.
     */
    private void setupAdapters() {
        mTitleBar.setTitle(R.string.vip_title);

        // Privilege adapter
        powerAdapter = new MultiItemQuickAdapter<>();
        powerAdapter.registerViewType(0, VipPowerViewHolder::new, R.layout.recycler_item_vip_power);
        mRvPower.setLayoutManager(new GridLayoutManager(getContext(), 6, RecyclerView.VERTICAL, false));
        mRvPower.setAdapter(powerAdapter);

        // Product adapter
        productAdapter = new MultiItemQuickAdapter<>();
        productAdapter.registerViewType(0, VipProductViewHolder::new, R.layout.recycler_item_vip_product);
        mRvProducts.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRvProducts.setAdapter(productAdapter);
    }

    /**
     * Coupon validity depends on the selected product, so this is called again whenever the
     * selection changes or a payment attempt ends.
     */
    private void loadCoupons() {
        Logger2.d(TAG,"loadCoupons");
        if (vipViewModel == null) {
            vipViewModel = ViewModelProviders.of(this).get(VipViewModel.class);
        }
        // vipData must already be set because its pageId is passed along; a failed coupon request
        // switches the whole page to the failed state, and the loading state is ignored.
        vipViewModel.getCoupons(1, null, 1, vipData.pageId).observe(this, couponsResponse -> {
            if (couponsResponse.isLoading()) {
            } else if (couponsResponse.isError()) {
                showLoadFailed();
            } else {
                onCouponsLoaded(couponsResponse.data);
            }
        });
    }

    /**
     * Wires clicks, the radio group, reload and event-bus observers once per created view.
     */
    private void bindListeners() {
        // Power click
        powerAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The clicked grid position becomes the tab index, so the order of items in
            // initPowerItems decides which privilege tab opens.
            String url = AppPaths.VIP_POWER + "?tab=" + position;
            Router.getInstance().build(url).setNeedLogin(true).navigate();

            reportPowerClick(powerAdapter.getData().get(position));
        });

        // Product click: select one product
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Clear other selected states
                List<VIPProduct> products = productAdapter.getData();
                for (VIPProduct product : products) {
                    product.isSelected = false;
                }

                selectedProduct = products.get(position);
                selectedProduct.isSelected = true;
                productAdapter.notifyDataSetChanged();

                // Load coupons again
                loadCoupons();

                updateAutoRenewVisibility();
                updatePayWayVisibility();
            }
        });
        // The first product gets a 12dp left offset and every later one a 9dp gap, measured by
        // adapter position rather than view order.
        mRvProducts.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenUtils.dpToPx(12.0F);
                } else {
                    outRect.left = ScreenUtils.dpToPx(9.0F);
                }
            }
        });

        // Accept license
        mCbAcceptLicense.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reportAgreementClick();
                }
            }
        });

        // Pay way
        mRgPayWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id sets both the one-time pay type and the matching monthly type, so
                // switching ways keeps them paired; an unknown id leaves both unchanged.
                switch (checkedId) {
                    case R.id.vip_rb_alipay:
                        payType = PayType.ALI_PAY;
                        monthlyType = MonthlyType.ALI;
                        break;
                    case R.id.vip_rb_mipay:
                        payType = PayType.MI_PAY;
                        monthlyType = MonthlyType.MI;
                        break;
                    case R.id.vip_rb_wechat:
                        payType = PayType.WX_PAY;
                        monthlyType = MonthlyType.WX;
                        break;
                    default:
                        break;
                }
            }
        });

        // The fragment itself is the reload listener, and its onReloadClick reloads product data.
        mStateLayout.setOnReloadClickListener(this);

        LiveEventBus.get(AccountEvent.SignIn.class).observe(this, event -> {
            if (event == null) {
                return;
            }
            // Status 0 is treated as a completed login; any other status leaves the page
            // untouched.
            if (event.getStatus() == 0) {
                if (pendingLoginAction == LOGIN_ACTION_REDEEM) {
                    Router.getInstance().build("/redeem_code").navigate();
                }
                if (pendingLoginAction == LOGIN_ACTION_JOIN) {
                    updateMemberInfo();
                    loadVipData();
                }
            }
        });

        // Successful payments post this event with isVip true, so the fragment reloads its own
        // product and member data after paying.
        LiveEventBus.get(JoinMemberShipEvent.class).observe(this, event -> {
            if (event != null && event.isVip()) {
                loadVipData();
            }
        });

        mClPayInfo.setOnClickListener(this::onViewClicked);
    }

    // 加载失败，全部隐藏
    private void showLoadFailed() {
        mStateLayout.setState(StatefulFrameLayout.State.FAILED);
        mNsContent.setVisibility(View.GONE);
        mClPayInfo.setVisibility(View.GONE);
    }

    // 加载成功显示内容
    private void showContent() {
        mStateLayout.setState(StatefulFrameLayout.State.SUCCESS);
        mNsContent.setVisibility(View.VISIBLE);
        mClPayInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the content and the pay bar in the same way as the failed state while the product
     * request is in flight.
     */
    private void showLoading() {
        mStateLayout.setState(StatefulFrameLayout.State.LOADING);
        mNsContent.setVisibility(View.GONE);
        mClPayInfo.setVisibility(View.GONE);
    }

    /**
     * -1 means there were no products to select; scrollToPositionWithOffset with offset 0 puts the
     * chosen item at the list's left edge.
     */
    private void scrollToProduct(int defaultIndex) {
        if (defaultIndex != -1) {
            mRvProducts.scrollToPosition(defaultIndex);
            LinearLayoutManager layoutManager = ((LinearLayoutManager) mRvProducts.getLayoutManager());
            layoutManager.scrollToPositionWithOffset(defaultIndex, 0);
        }
    }

    private void goLogin() {
        Account.INSTANCE.login();
    }

    /**
     * Polls the monthly sign status after the payment screen returns; success shows the success
     * dialog, posts the membership event and marks paySucceeded.
     */
    private void payMonthlyPlan() {
        payService.pollSignStatus(new PayCallback() {
            @Override
            public void onSuccess() {
                showPayResult(PayResultDialog.State.SUCCESS);
                LiveEventBus.get(JoinMemberShipEvent.class).post(new JoinMemberShipEvent(true));
                paySucceeded = true;
            }

            @Override
            public void onCancel() {
                // A cancel only toasts and closes the progress dialog; nothing is reported and no
                // state changes.
                ToastUtils.showToast(getContext().getResources().getString(R.string.pay_cancel));
                if (payResultDialog != null) {
                    payResultDialog.dismiss();
                }
            }

            @Override
            public void onError() {
                // Falls back to a toast when the activity is gone, because showPayResult refuses
                // to show a dialog then.
                if (ActivityChecker.isAlive(getActivity())) {
                    showPayResult(PayResultDialog.State.FAILED);
                } else {
                    ToastUtils.showToast(getContext().getResources().getString(R.string.pay_fail));
                }
            }
        });
    }

    /**
     * Polls the one-time order status; unlike the monthly path, it configures the dialog's button
     * before showing success.
     */
    private void payOneTimePlan() {
        payService.pollOrderStatus(new PayCallback() {
            @Override
            public void onSuccess() {
                // Relies on the dialog that startPayFlow created when it showed the PAYING state.
                updatePayResultAction();
                showPayResult(PayResultDialog.State.SUCCESS);
                LiveEventBus.get(JoinMemberShipEvent.class).post(new JoinMemberShipEvent(true));
                paySucceeded = true;
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(getContext().getResources().getString(R.string.pay_cancel));
                if (payResultDialog != null) {
                    payResultDialog.dismiss();
                }
            }

            @Override
            public void onError() {
                if (ActivityChecker.isAlive(getActivity())) {
                    showPayResult(PayResultDialog.State.FAILED);
                } else {
                    ToastUtils.showToast(getContext().getResources().getString(R.string.pay_fail));
                }
            }
        });
    }

    /**
     * Returns with a login toast when the account-manager lookup yields null; otherwise that same
     * value is handed to PayManager.
     */
    private void startPay() {
        if (MiAccountManager.B(getContext()).D() == null) {
            ToastUtils.showToast(R.string.login_tip);
            return;
        }
        // Without a selected coupon, a one-time payment receives a null code and an empty batch
        // number; monthly deductions never receive coupon data.
        String couponCode = null;
        String couponBatchNo = "";
        if (selectedCoupon != null) {
            couponCode = selectedCoupon.code;
            couponBatchNo = selectedCoupon.couponBatchNo;
        }
        resetPayState();
        if (selectedProduct.isMonthlyPayType()) {
            monthlyPay = true;
            payService.startMonthlyDeduct((AppActivity) getActivity(), monthlyType, selectedProduct, MiAccountManager.B(getContext()).D());
        } else {
            monthlyPay = false;
            payService.startPay((AppActivity) getActivity(), payType, selectedProduct, couponCode, couponBatchNo, MiAccountManager.B(getContext()).D());
        }
    }

    /**
     * Clearing the pay dialog's callback before dropping it keeps the dialog from calling back
     * into this fragment.
     */
    private void dismissDialogs() {
        if (statementDialog != null) {
            statementDialog.dismiss();
            statementDialog = null;
        }

        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }

        if (payResultDialog != null) {
            payResultDialog.dismiss();
            payResultDialog.setCallback(null);
            payResultDialog = null;
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_vip_product;
    }

    @Override
    public void onReloadClick() {
        loadVipData();
    }

    /**
     * Reads launch extras into fields before the view exists; a parsable coupon JSON preselects
     * that coupon and turns off the automatic wording.
     */
    protected void readLaunchArguments(Intent intent) {
        String extraCoupon = intent.getStringExtra("extra_coupon");
        Logger2.d(TAG,extraCoupon);
        selectedCoupon = JsonUtils.fromJson(extraCoupon, Coupon.class);

        if (selectedCoupon != null) {
            autoSelectCoupon = false;
        }

        // For example, "123" gives 123, while an empty string, a missing extra or "abc" gives 0,
        // which means no preselected product.
        String productIdStr = intent.getStringExtra("productId");
        if (TextUtils.isEmpty(productIdStr)) {
            productIdFromIntent = 0L;
        } else {
            try {
                productIdFromIntent = Long.parseLong(productIdStr);
            } catch (NumberFormatException e) {
                productIdFromIntent = 0L;
            }
        }
    }

    /**
     * Payment results are handled whatever the result code: statistics are reported, then status
     * polling starts and coupons are refetched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            String orderId;
            if (monthlyPay) {
                orderId = payService.getDeductId();
            } else {
                orderId = payService.getOrderId();
            }
            // The batch number sent in statistics comes from the coupon still selected when the
            // result arrives.
            String couponBatchNo = "";
            if (selectedCoupon != null) {
                couponBatchNo = selectedCoupon.couponBatchNo;
            }
            if (resultCode == Activity.RESULT_OK) {
                //支付成功
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("result");
                    Logger2.d(TAG,"SDK回调result：" + (bundle != null ? bundle.toString() : "null"));
                }
                // A successful result is reported with code "0"; a failure carries the raw result
                // code, so a cancel (RESULT_CANCELED is 0) is reported as "fail" with "0".
                PayStatistics.reportPayEvent("success", payService.getProduct(), orderId, couponBatchNo, "0");
            } else {
                //支付失败
                Logger2.d(TAG,"支付失败");
                if (data != null) {
                    int keyCode = data.getIntExtra("code", 0);
                    String message = data.getStringExtra("message");
                    Bundle bundle = data.getBundleExtra("result");
                    Logger2.d(TAG,"keyCode:" + keyCode + " ,message:" + message);
                    if (bundle != null) {
                        Logger2.d(TAG,"result:" + bundle.toString());
                    }
                }
                PayStatistics.reportPayEvent("fail", payService.getProduct(), orderId, couponBatchNo, String.valueOf(resultCode));
            }

            // Polling runs after a failed result too, letting the server-side status decide what
            // the dialog finally shows.
            startPayFlow();
            loadCoupons();
        } else if (requestCode == REQUEST_CODE_COUPON && resultCode == Activity.RESULT_OK) {
            onCouponResult(data);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the host activity's intent here so productIdFromIntent and selectedCoupon are
        // ready before bindVipData runs.
        readLaunchArguments(getActivity().getIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the views that the base class inflated from getContentLayoutRes.
        unbinder = ButterKnife.bind(this, mRoot);


        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed in onDestroy, after the view was unbound in onDestroyView.
        dismissDialogs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page-view event is sent on every resume, including returns from the coupon and payment
        // screens.
        reportPageView();
    }

    @OnClick({R.id.vip_tv_activate_code,
            R.id.vip_btn_pay,
            R.id.vip_tv_coupon_state,
            R.id.vip_tv_accept_license,
            R.id.vip_cl_member_info,
            R.id.vip_tv_auto_renew_tip,
            R.id.vip_iv_auto_renew_tip})
    public void onViewClicked(View view) {
        // Pay taps pass through ClickThrottle so a fast double tap cannot start two payments; the
        // member card acts only when logged out.
        switch (view.getId()) {
            case R.id.vip_tv_activate_code:
                showRedeemDialog();
                break;
            case R.id.vip_btn_pay:
                if (!ClickThrottle.isFastClick()) {
                    onPayClick();
                }
                break;
            case R.id.vip_cl_member_info:
                if (!Account.INSTANCE.isLogin()) {
                    goLogin();
                    pendingLoginAction = LOGIN_ACTION_JOIN;
                }
                break;
            case R.id.vip_tv_coupon_state:
                openCouponPage();
                break;
            case R.id.vip_tv_accept_license:
                Router.getInstance().build(AppPaths.VIP_LICENSE).setNeedLogin(true).navigate();
                break;
            case R.id.vip_tv_auto_renew_tip:
            case R.id.vip_iv_auto_renew_tip:
                showAutoRenewStatement();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: listeners and data binding use the adapters, and initPowerItems also sets
        // the member card and the default pay way before the first load.
        setupAdapters();
        bindListeners();

        initPowerItems();

        loadVipData();
    }

    /**
     * Lets the host read whether any payment succeeded while this fragment lived.
     */
    public boolean isPaySucceeded() {
        return paySucceeded;
    }

    /**
     * Each call subscribes again to the product request; a successful response stores vipData
     * before binding so later coupon requests can read its pageId.
     */
    private void loadVipData() {
        if (payViewModel == null) {
            payViewModel = ViewModelProviders.of(getActivity()).get(PayViewModel.class);
        }
        payViewModel.getProductInfo("com.gitv.xiaomiertong.vip").observe(this, vipResponse -> {
            if (vipResponse.isLoading()) {
                showLoading();
            } else if (vipResponse.isError()) {
                showLoadFailed();
            } else {
                showContent();

                // binds vip data to UI
                vipData = vipResponse.data;
                bindVipData(vipResponse.data);
            }
        });
    }

    /**
     * Falls back to a fixed text when no renewal tips came with the data, and turns literal
     * backslash-n pairs into real line breaks.
     */
    private void showAutoRenewStatement() {
        String tips = "数据异常";
        if (vipData.signStatus != null && !TextUtils.isEmpty(vipData.signStatus.autoRenewTips)) {
            tips = vipData.signStatus.autoRenewTips;
        }
        // The message is fixed when the dialog is first built; later calls reshow it with that
        // same text.
        if (statementDialog == null) {
            statementDialog = new CustomAlertDialog
                    .Builder(getContext())
                    .setTitle(getString(R.string.monthly_statement_title))
                    .setConfirmText(getString(R.string.monthly_statement_know))
                    .setMessage(tips.replace("\\n", "\n"))
                    .setCallback(new CustomAlertDialog.ButtonCallback() {
                        @Override
                        public void onConfirm() {
                            statementDialog.dismiss();
                        }

                        @Override
                        public void cancel() {

                        }
                    }).create();
        }
        statementDialog.show();
    }

    /**
     * The auto-renew row and its text appear only for a monthly product, and with no selection the
     * row is hidden.
     */
    private void updateAutoRenewVisibility() {
        if (selectedProduct != null && selectedProduct.isMonthlyPayType()) {
            mTvAutoRenew.setText(selectedProduct.getAutoRenewText());
            mClAutoRenew.setVisibility(View.VISIBLE);
        } else {
            mClAutoRenew.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the coupon page only when a product is selected and the last coupon response was
     * non-empty.
     */
    private void openCouponPage() {
        if (selectedProduct == null) {
            return;
        }

        // go to coupon page
        if (hasCoupons) {
            Intent intent = new Intent(getContext(), VipCouponActivity.class);
            intent.putExtra("productId", selectedProduct.productId);
            intent.putExtra("order_fee", selectedProduct.realPrice);
            intent.putExtra("pageId", vipData.pageId);

            // The TypeToken keeps the generic list type so Gson serializes the products as a typed
            // list for the coupon page.
            Type productType = new TypeToken<List<VIPProduct>>() {
            }.getType();

            intent.putExtra("products", new Gson().toJson(productAdapter.getData(), productType));

            String couponFirstCode = couponFirst ? "coupon_first" : "";
            // Sends the selected coupon's code; with none selected, the first open sends
            // "coupon_first" and later opens send an empty string.
            intent.putExtra("coupon_code", selectedCoupon != null ? selectedCoupon.code : couponFirstCode);
            startActivityForResult(intent, REQUEST_CODE_COUPON);

            couponFirst = false;

            new TrackEventBuilder()
                    .setTip("115.18.0.1.5301")
                    .setElementName("使用代金券")
                    .setType("btn").trackClick();

        }
    }

    /**
     * Sends a click event when the license box becomes checked.
     */
    private void reportAgreementClick() {
        new TrackEventBuilder()
                .setTip("115.18.0.1.3624")
                .setElementName("会员协议")
                .setType("btn").trackClick();
    }

    /**
     * Sent before the license check in onPayClick, so blocked taps are counted too.
     */
    private void reportPayClick() {
        new TrackEventBuilder()
                .setTip("115.18.0.1.2997")
                .setElementName("支付")
                .setType("btn").trackClick();
    }

    /**
     * Uses the item's string resource text as the element name; a null item sends nothing.
     */
    private void reportPowerClick(VipPowerItem item) {
        if (item == null) {
            return;
        }
        String name = getString(item.getContentId());
        new TrackEventBuilder()
                .setTip("115.18.1.1.2998")
                .setElementName(name)
                .setType("btn").trackClick();
    }

    /**
     * The position string is the adapter index supplied by the exposure listener.
     */
    private void reportProductExposure(String pos, VIPProduct product) {
        if (product == null) {
            return;
        }

        new TrackEventBuilder()
                .setTipAt3("115.18.0.1.2793", pos)
                .setType("btn")
                .setProductId(String.valueOf(product.productId))
                .setProductName(product.productName)
                .setProductPrice(product.getOriginalPrice())
                .setRealPrice(product.realPrice)
                .trackExpose();
    }

    /**
     * Attaches the current membership states from VipPageInfo to the page-view event.
     */
    private void reportPageView() {
        new TrackEventBuilder().setBelongPage("购买页")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }

    /**
     * Runs when the coupon page returns a coupon that does not fit the current product: it keeps
     * the listed product ids that the coupon supports, in list order, and moves the selection to
     * one of them.
     */
    private void matchCouponToProducts() {
        List<Long> supportPids = new ArrayList<>();

        List<VIPProduct> products = this.productAdapter.getData();
        for (VIPProduct product : products) {
            supportPids.add(product.productId);
        }

        // An empty intersection drops the coupon and restores the generic coupon text.
        supportPids.retainAll(selectedCoupon.getSupportPids());
        if (CollectionUtils.isEmpty(supportPids)) {
            ToastUtils.showToast(R.string.vip_monthly_not_support_coupon);
            selectedCoupon = null;
            mTvUseCoupon.setText(R.string.vip_more_coupon);
        } else {
            long pid = supportPids.get(0);

            // 找到商品
            for (VIPProduct product : products) {
                if (product.productId == pid) {
                    selectedProduct = product;
                }
            }

            // With several matches the highest realPrice wins: prices A 10, B 30, C 20 with
            // support for B and C start at B, and C at 20 does not replace B at 30.
            if (CollectionUtils.sizeOf(supportPids) > 1) {
                // 有多个匹配商品，切换到最高价格的商品
                for (int index = 1; index < supportPids.size(); index++) {
                    for (VIPProduct product : products) {
                        if (product.productId == supportPids.get(index)) {
                            if (selectedProduct.realPrice < product.realPrice) {
                                selectedProduct = product;
                            }
                        }
                    }
                }
            }

            // A monthly winner cannot use a coupon, so the coupon is dropped and the selection is
            // left where it was.
            if (this.selectedProduct.isMonthlyPayType()) {
                // 连续包月，不显示优惠券
                ToastUtils.showToast(R.string.vip_monthly_not_support_coupon);
                selectedCoupon = null;
                mTvUseCoupon.setText(R.string.vip_more_coupon);
            } else {
                // 选择商品
                for (VIPProduct product : products) {
                    product.isSelected = false;
                }
                selectedProduct.isSelected = true;
                // Refreshes every row so the old selection loses its highlight and the new one
                // gains it.
                productAdapter.notifyItemRangeChanged(0, productAdapter.getData().size());
            }
        }
    }

    /**
     * Requires selectedCoupon to be non-null; the wording differs only in whether the coupon was
     * chosen automatically.
     */
    private void showCouponSelectedText() {
        String selectedText = autoSelectCoupon ?
                String.format("已自动选择最大优惠\"%s\"，立省%d元",
                        selectedCoupon.getUseDescription(), selectedCoupon.getFee()) :
                String.format("已选择\"%s\"，立省%d元",
                        selectedCoupon.getUseDescription(), selectedCoupon.getFee());

        SpannableString ss = new SpannableString(selectedText);
        // Colors the quoted coupon description, quotes included, from the first to the last quote
        // mark.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF5E47)), selectedText.indexOf("\""),
                selectedText.lastIndexOf("\"") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colors everything after the first 省, which is the saved amount and its unit, e.g. "20元"
        // when the fee is 20.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF5E47)), selectedText.indexOf("省") + 1,
                ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvUseCoupon.setText(ss);
    }

    /**
     * Requires selectedProduct; the original price is always set struck through, while its
     * visibility depends on coupon and discount.
     */
    private void updatePriceDisplay() {
        Logger2.d(TAG,"update pay info");
        // Update price info
        {
            String oriPriceStr = String.valueOf(selectedProduct.formatPrice(selectedProduct.getOriginalPrice()));
            SpannableString ss = new SpannableString(oriPriceStr);
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvOriPrice.setText(ss);

            long realPrice;
            if (selectedCoupon != null) {
                mTvOriPrice.setVisibility(View.VISIBLE);
                mTvOriUnit.setVisibility(View.VISIBLE);
                mTvOriPriceDesc.setVisibility(View.VISIBLE);

                // With a coupon the payable amount is realPrice minus the coupon fee, e.g. 3000
                // minus 500 gives 2500 before formatPrice, and the original price stays visible
                // for comparison.
                realPrice = selectedProduct.realPrice - selectedCoupon.fee;
            } else {
                realPrice = selectedProduct.realPrice;

                // Without a coupon the original price is shown only when the product reports a
                // discount.
                if (selectedProduct.hasDiscount()) {
                    mTvOriPrice.setVisibility(View.VISIBLE);
                    mTvOriUnit.setVisibility(View.VISIBLE);
                    mTvOriPriceDesc.setVisibility(View.VISIBLE);
                } else {
                    mTvOriPrice.setVisibility(View.GONE);
                    mTvOriUnit.setVisibility(View.GONE);
                    mTvOriPriceDesc.setVisibility(View.GONE);
                }
            }

            mTvRealPrice.setText(String.valueOf(selectedProduct.formatPrice(realPrice)));
        }
    }

    /**
     * Chooses the default product by priority: the intent's productId, then the best product for a
     * coupon passed in, otherwise index 0.
     */
    private void bindVipData(VipData data) {
        if (data == null) {
            return;
        }

        int defaultIndex = -1;
        List<VIPProduct> products = data.data;
        if (CollectionUtils.isNotEmpty(products)) {
            for (VIPProduct product : products) {
                product.isSelected = false;
            }

            // Preselect the product id passed in by the launching intent
            if (productIdFromIntent != 0L) {
                for (VIPProduct product : products) {
                    if (productIdFromIntent == product.productId) {
                        defaultIndex = products.indexOf(product);
                    }
                }
            }

            if (defaultIndex == -1) {
                // An incoming coupon picks its own product and shows its own text, loading coupons
                // only when it turns out invalid; the other branches load coupons for the chosen
                // product.
                if (selectedCoupon != null) {
                    // coupon是外部带进来的，尝试选择这个coupon的商品
                    defaultIndex = pickBestCouponProduct(products);
                } else {
                    loadCoupons();

                    // default to the first item
                    defaultIndex = 0;
                }
            } else {
                loadCoupons();
            }
            selectedProduct = products.get(defaultIndex);
            selectedProduct.isSelected = true;
        }
        // Runs even with a null or empty list; then defaultIndex stays -1, scrolling is skipped
        // and the previous selectedProduct is kept.
        productAdapter.setNewData(products);
        scrollToProduct(defaultIndex);
        if (exposureTracker == null) {
            exposureTracker = new ExposureTracker();
            exposureTracker.observeRecyclerScroll(mRvProducts);
            exposureTracker.setExposeListener(visibilityListener);
        }

        // Update member card
        updateVipStatusView();

        updatePayWayVisibility();
        updateAutoRenewVisibility();
    }

    /**
     * Does nothing once the activity is gone; otherwise one dialog instance is reused, so PAYING
     * then SUCCESS or FAILED update the same window.
     */
    private void showPayResult(final PayResultDialog.State state) {
        if (!ActivityChecker.isAlive(getActivity())) {
            return;
        }
        if (payResultDialog == null) {
            PayResultDialog.Builder payResultBuilder = new PayResultDialog.Builder(getContext());
            payResultDialog = payResultBuilder.build();
        }

        if (!payResultDialog.isShowing()) {
            payResultDialog.show();
        }
        payResultDialog.updateState(state);
    }

    /**
     * Logged-in users go straight to the redeem page; otherwise a login prompt is shown, built
     * once and reused.
     */
    private void showRedeemDialog() {
        if (Account.INSTANCE.isLogin()) {
            Router.getInstance().build("/redeem_code").navigate();
        } else {
            if (loginDialog == null) {
                CustomAlertDialog.Builder dialogBuilder = new CustomAlertDialog
                        .Builder(getContext())
                        .setTitle(getString(R.string.to_login))
                        .setMessage(getString(R.string.first_login))
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmText(getString(R.string.goLogin))
                        .setCallback(new CustomAlertDialog.ButtonCallback() {
                            @Override
                            public void onConfirm() {
                                goLogin();
                                // Recording REDEEM lets the SignIn observer open the redeem page
                                // once login completes.
                                pendingLoginAction = LOGIN_ACTION_REDEEM;
                            }

                            @Override
                            public void cancel() {
                                loginDialog.dismiss();
                            }
                        });
                loginDialog = dialogBuilder.create();
            }
            loginDialog.show();
        }
    }

    private void resetPayState() {
        payService.setResetBeforePay(false);
    }

    /**
     * Checks run in order: a selection must exist, the network check only warns, then the click is
     * reported, the license must be accepted, and login is required before startPay.
     */
    private void onPayClick() {
        if (selectedProduct == null) {
            return;
        }

        if (!CrashInitializer.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(R.string.no_network_tip);
        }

        reportPayClick();

        if (!mCbAcceptLicense.isChecked()) {
            ToastUtils.showToast("同意并接受《小米儿童会员协议》");
            return;
        }

        if (payService == null) {
            payService = new PayManager();
        }

        // A logged-out user is sent to login with JOIN pending, so the page reloads after sign-in
        // instead of paying right away.
        if (!Account.INSTANCE.isLogin()) {
            goLogin();
            pendingLoginAction = LOGIN_ACTION_JOIN;
            return;
        }

        startPay();
    }

    /**
     * Logged-in users see their avatar and name with the default head drawable as placeholder and
     * error image; logged-out users see the guest card and background.
     */
    private void updateMemberInfo() {
        if (Account.INSTANCE.isLogin() && Account.INSTANCE.getUserInfo() != null) {
            mClMemberInfo.setBackground(null);
            Glide.with(this).load(Account.INSTANCE.getUserInfo().getAvatarAddress())
                    .placeholder(R.drawable.ic_default_head).error(R.drawable.ic_default_head).into(mIvMemberAvatar);
            mTvMemberName.setText(Account.INSTANCE.getUserInfo().getUserName());
            mTvMemberVipState.setText(R.string.vip_state_not_join);
        } else {
            mClMemberInfo.setBackgroundResource(R.drawable.bg_rd24_fff6ec_1w);
            mIvMemberAvatar.setImageResource(R.drawable.ic_user_default);
            mTvMemberName.setText(R.string.not_login);
            mTvMemberVipState.setText(R.string.vip_state_not_login);
        }

    }

    /**
     * The MI pay option is hidden only when the wallet app is missing and the selected product is
     * monthly; all other cases show it.
     */
    private void updatePayWayVisibility() {
        boolean payAvailable = WalletUtils.isWalletInstalled(getContext());
        boolean isMonthly = selectedProduct != null && selectedProduct.isMonthlyPayType();
        if (!payAvailable && isMonthly) {
            mRbMipay.setVisibility(View.GONE);
        } else {
            mRbMipay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Products listed in ExchangeIdConfig get an exchange button whose success action either
     * closes the activity when it was launched with a product id, or opens the exchange-rights
     * page.
     */
    private void updatePayResultAction() {
        if (ExchangeIdConfig.getProductIds().contains(selectedProduct.productId)) {
            payResultDialog.setButtonText(getString(R.string.vip_exchange_other_rights));
            payResultDialog.setCallback(new PayResultDialog.PayResultCallback() {
                @Override
                public void onRetry() {

                }

                @Override
                public void onSuccess() {
                    // Launched with a product id: close directly
                    if (productIdFromIntent != 0L) {
                        getActivity().finish();
                    } else {
                        Router.getInstance().build(AppPaths.EXCHANGE_RIGHTS).setNeedLogin(false).navigate();
                    }
                }

                @Override
                public void onFailureConfirmed() {

                }
            });
        } else {
            // Other products fall back to a plain confirm button with no callback, replacing any
            // callback left from an earlier exchange purchase.
            payResultDialog.setButtonText(getString(R.string.sure));
            payResultDialog.setCallback(null);
        }
    }

    /**
     * The item order fixes both the grid layout and the tab index that a grid click passes to the
     * privilege page.
     */
    private void initPowerItems() {
        List<VipPowerItem> powerItems = new ArrayList<>();
        powerItems.add(new VipPowerItem(R.drawable.ic_vip_cartoon, R.string.vip_cartoon));
        powerItems.add(new VipPowerItem(R.drawable.ic_vip_multi_interworking, R.string.vip_multi_interworking));
        powerItems.add(new VipPowerItem(R.drawable.ic_vip_parent_manage, R.string.vip_parent_manage));
        powerItems.add(new VipPowerItem(R.drawable.ic_vip_bilingual, R.string.vip_bilingual));
        powerItems.add(new VipPowerItem(R.drawable.ic_vip_super_clear_eyecare, R.string.vip_super_clear_eyecare));
        powerItems.add(new VipPowerItem(R.drawable.ic_vip_advertisement_power, R.string.vip_advertisement_power));
        powerAdapter.setNewData(powerItems);

        updateMemberInfo();
        setDefaultPayWay();
    }

    /**
     * Shows the PAYING dialog first, which also creates the dialog that later success handling
     * configures.
     */
    private void startPayFlow() {
        showPayResult(PayResultDialog.State.PAYING);
        if (monthlyPay) {
            payMonthlyPlan();
        } else {
            payOneTimePlan();
        }
    }

    /**
     * Logged-out users get no VIP icon and keep the card text set by updateMemberInfo; this reads
     * vipData, so it runs only after bindVipData stored it.
     */
    private void updateVipStatusView() {
        if(!Account.INSTANCE.isLogin()){
            mIvVipState.setVisibility(View.GONE);
            return;
        }
        VipData.VipStatus vs = vipData.vipStatus;
        if (vs != null && vs.hasChildVip) {
            mTvMemberName.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_vip_product_member), null);
            // With a successful sign status the renewal tip shows childVipDueTime minus 86400,
            // e.g. a due time of 1000000 is formatted as 913600.
            if (vipData.signStatus != null && vipData.signStatus.success()) {
                mTvMemberVipState.setText(getString(R.string.vip_renewval_tip, DateUtils.formatTimestamp(vs.childVipDueTime - 86400L)));
            } else {
                mTvMemberVipState.setText(getString(R.string.vip_child_duetime, DateUtils.formatTimestamp(vs.childVipDueTime)));
            }
        } else {
            mTvMemberName.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.ic_vip_product_not_member), null);
            mTvMemberVipState.setText(R.string.vip_state_not_join);
        }
    }

    // select a best product from products according to the selected coupon.
    // @returns the index of the selected product among the products
    private int pickBestCouponProduct(List<VIPProduct> products) {
        // Candidates must be supported by the coupon, pass its price check and not be monthly;
        // among them the highest realPrice wins and ties keep the earliest.
        List<Long> supportProductIds = selectedCoupon.getSupportPids();
        List<VIPProduct> validCouponProducts = new ArrayList<>();
        boolean hasValidCouponProduct = false;

        for (VIPProduct product : products) {
            if (supportProductIds.contains(product.productId)) {
                if (selectedCoupon.isValidForProduct(product.realPrice) && !product.isMonthlyPayType()) {
                    validCouponProducts.add(product);
                    hasValidCouponProduct = true;
                }
            }
        }

        // For example, with A monthly at 15, B at 30 and C at 58 all supported and valid, C wins
        // and index 2 is returned; with no candidate, index 0 is returned and the coupon is
        // dropped.
        int bestProductIndex = 0;
        if (hasValidCouponProduct) {
            int couponProductCount = CollectionUtils.sizeOf(validCouponProducts);
            if (couponProductCount > 0) {
                // default to the first valid one
                selectedProduct = validCouponProducts.get(0);
                for (int i = 0; i < couponProductCount; i++) {
                    VIPProduct p = validCouponProducts.get(i);
                    // keep the most expensive valid product
                    if (selectedProduct.realPrice < p.realPrice) {
                        selectedProduct = p;
                    }
                }
                // update selected product index
                bestProductIndex = products.indexOf(selectedProduct);
                // Sets the coupon text and price here because bindVipData skips loadCoupons when
                // an incoming coupon exists.
                showCouponSelectedText();
                updatePriceDisplay();
            } else {
                selectedCoupon = null;
                // invalid coupon, load another
                loadCoupons();
            }
        } else {
            selectedCoupon = null;
            // invalid coupon, load another
            loadCoupons();
        }
        return bestProductIndex;
    }

    /**
     * Requires selectedProduct; an empty response means no coupons at all, which disables the
     * coupon page.
     */
    private void onCouponsLoaded(List<Coupon> coupons) {

        // 没有优惠券，灰色，暂不使用优惠券，不可选
        if (CollectionUtils.isEmpty(coupons)) {
            onNoCoupons();
            return;
        }

        List<Coupon> validCoupons = new ArrayList<>();
        for (Coupon coupon : coupons) {
            List<Long> supportProductIds = coupon.getSupportPids();
            // A coupon is kept only for a non-monthly product it supports and whose price it
            // accepts.
            if (!selectedProduct.isMonthlyPayType() &&
                    supportProductIds.contains(selectedProduct.productId)
                    && coupon.isValidForProduct(selectedProduct.realPrice)) {
                validCoupons.add(coupon);
            }
        }


        // Set even when no coupon fits, so the user can still browse coupons for other products.
        hasCoupons = true;
        if (CollectionUtils.isNotEmpty(validCoupons)) {
            // default to the first valid one
            selectedCoupon = validCoupons.get(0);

            // The highest fee wins and ties keep the earlier coupon: fees 5, 20, 20 select the
            // first 20.
            if (CollectionUtils.sizeOf(validCoupons) > 1) {
                // keep the coupon with the highest fee
                for (int i = 1; i < CollectionUtils.sizeOf(validCoupons); i++) {
                    Coupon coupon = validCoupons.get(i);
                    if (coupon.fee > selectedCoupon.fee) {
                        selectedCoupon = coupon;
                    }
                }
            }
            showCouponSelectedText();
        } else {
            selectedCoupon = null;
            mTvUseCoupon.setText(getText(R.string.vip_more_coupon));
        }

        // Refreshes the price whether a coupon was picked or not, so a dropped coupon no longer
        // lowers the payable amount.
        updatePriceDisplay();
    }

    /**
     * Clears the coupon, blocks the coupon page and shows the no-coupon text before refreshing the
     * price.
     */
    private void onNoCoupons() {
        this.selectedCoupon = null;
        this.hasCoupons = false;
        mTvUseCoupon.setText(R.string.vip_no_available_coupon);
        updatePriceDisplay();
    }

    /**
     * key_coupon carries the chosen coupon as JSON; key_coupon_match_product says whether it fits
     * the current product, and when false the selection is moved by matchCouponToProducts.
     */
    private void onCouponResult(Intent data) {
        if (data == null) {
            return;
        }

        String couponJson = data.getStringExtra("key_coupon");
        boolean productMatched = data.getBooleanExtra("key_coupon_match_product", false);
        selectedCoupon = JsonUtils.fromJson(couponJson, Coupon.class);
        if (selectedCoupon != null) {
            autoSelectCoupon = false;
            if (productMatched) {
                // A matching coupon is still refused for a monthly product.
                if (selectedProduct.isMonthlyPayType()) {
                    ToastUtils.showToast(R.string.vip_monthly_not_support_coupon);
                    selectedCoupon = null;
                    mTvUseCoupon.setText(R.string.vip_more_coupon);
                } else {
                    showCouponSelectedText();
                }
            } else {
                matchCouponToProducts();
            }
        } else {
            // A missing or unparsable coupon clears the text back to the generic prompt; the price
            // refresh below then drops any discount.
            mTvUseCoupon.setText(R.string.vip_more_coupon);
        }

        updatePriceDisplay();
    }

    /**
     * Sets only the fields; the radio group's checked state is not changed here.
     */
    private void setDefaultPayWay() {
        // default pay way, wechat
        payType = PayType.WX_PAY;
        monthlyType = MonthlyType.WX;
    }

    /**
     * Created with the fragment, so it already exists when bindVipData hands it to the exposure
     * tracker.
     */
    private ExposureTracker.ExposeListener visibilityListener = new ExposureTracker.ExposeListener() {
        @Override
        public void onExpose(SparseArray<Integer> visibilityArray) {
            if (visibilityArray == null || productAdapter == null) {
                return;
            }
            List<VIPProduct> products = productAdapter.getData();
            // The tracker's values are adapter positions; the count is reduced by the header
            // count, and positions outside the product list are skipped.
            int size = visibilityArray.size() - productAdapter.getHeaderLayoutCount();
            for (int i = 0; i < size; i++) {
                int headerPosition = visibilityArray.valueAt(i);
                if (headerPosition >= 0 && headerPosition < products.size()) {
                    VIPProduct product = products.get(headerPosition);
                    reportProductExposure(String.valueOf(headerPosition), product);
                }
            }
        }
    };
}
