/*
 * Shows a tablet membership purchase page that lists products, picks a coupon and renders a QR
 * code the user scans to pay. Product data comes from PayViewModel and coupons from VipViewModel,
 * while QrCodeViewModel creates orders and polls login and payment results. Selecting a product
 * triggers loadCoupons, then applyCoupons and createOrder, whose result leads either straight to
 * the payment QR code or first to a login QR code when no account is signed in. The fields
 * selectedProduct, selectedCoupon and vipData are shared by almost every step, so product data
 * must arrive before coupons or orders are requested.
 */
package com.xiaomi.children.vip.fragment;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.pay.bean.LoginQrCode;
import com.mi.pay.bean.MiAccountInfo;
import com.mi.pay.bean.SignStatus;
import com.mi.pay.bean.TabletOrderResult;
import com.mi.pay.bean.VIPProduct;
import com.mi.pay.bean.response.PayResultQrCode;
import com.mi.pay.bean.response.VipData;
import com.mi.pay.viewmodel.PayViewModel;
import com.mi.pay.viewmodel.QrCodeViewModel;
import com.lanmera.baseutil.CollectionUtils;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.app.AppPaths;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.utils.ExposureTracker;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemQuickAdapter;
import com.xiaomi.businesslib.view.roundwidget.RoundImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.config.exchange.ExchangeIdConfig;
import com.xiaomi.children.vip.bean.Coupon;
import com.xiaomi.children.vip.event.JoinMemberShipEvent;
import com.xiaomi.children.vip.viewholder.VipPayTypeViewHolder;
import com.xiaomi.children.vip.viewholder.VipProductViewTabletHolder;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.children.vip.widget.PayResultDialog;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.qrcode.QRCodeGenerator;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.AccountInfoUpdater;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.AccountInfoWrapper;
import com.xiaomi.feature.account.proxy.ActivitySsoSignProxy;
import com.xiaomi.library.thread.DateUtils;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.DeviceUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.utils.SpanUtils;
import com.xiaomi.library.thread.json.JsonUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose views are bound by ButterKnife in onCreateView and unbound in onDestroyView, so
 * view fields are only valid between those two calls.
 */
public class VipTabletProductFragment extends AppFragment {
    private static final String TAG = VipTabletProductFragment.class.getSimpleName();

    @BindView(R.id.vip_tv_name_logoff)
    TextView mVipTvNameLogoff;
    @BindView(R.id.tv_vip_title)
    TextView mTvVipTitle;
    @BindView(R.id.vip_tv_state)
    TextView mTvMemberVipState;
    @BindView(R.id.vip_tv_name)
    TextView mTvMemberName;
    @BindView(R.id.vip_tv_coupon_state)
    TextView mTvUseCoupon;

    @BindView(R.id.fl_vip_header)
    FrameLayout mFlVipHeader;

    @BindView(R.id.vip_tb_title)
    TitleBar mTitleBar;
    @BindView(R.id.vip_iv_avatar)
    CircleImageView mIvMemberAvatar;
    @BindView(R.id.vip_cl_member_info)
    ConstraintLayout mClMemberInfo;
    @BindView(R.id.vip_rv_products)
    RecyclerView mRvProducts;

    @BindView(R.id.rv_pay_type_support)
    RecyclerView mRvPayTypeSupport;

    @BindView(R.id.vip_tv_real_price)
    TextView mTvRealPrice;
    @BindView(R.id.iv_qr_code)
    RoundImageView mIvQrCode;

    @BindView(R.id.vip_tv_auto_renew_tip)
    TextView mVipTvAutoRenewTip;
    @BindView(R.id.vip_tv_accept_license)
    TextView mVipTvAcceptLicense;

    /**
     * Created lazily by showPayResult and released in dismissDialogs.
     */
    private PayResultDialog payResultDialog;

    /**
     * Fragment-scoped and created lazily on the first loadCoupons call.
     */
    private VipViewModel vipViewModel;
    /**
     * Scoped to the host activity rather than this fragment, and created lazily in
     * requestProducts.
     */
    private PayViewModel payViewModel;
    /**
     * Attached once, the first time updateProductList runs, and then reports exposure through
     * exposureListener.
     */
    private ExposureTracker tracker;

    /**
     * Last successful product response; showMonthlyStatement, loadCoupons and updateVipState all
     * read it.
     */
    private VipData vipData;
    /**
     * Built once on first use and then reused by showMonthlyStatement.
     */
    private CustomAlertDialog monthlyStatementDialog;
    private CustomAlertDialog secondaryDialog;

    /**
     * Product whose coupon, price, pay types and order are currently shown; most update methods
     * dereference it without a null check.
     */
    private VIPProduct selectedProduct;
    /**
     * Either parsed from the intent in readIntentExtras or chosen by applyCoupons; null means no
     * coupon applies.
     */
    private Coupon selectedCoupon;
    /**
     * Product id requested through the intent; 0 means no particular product was asked for.
     */
    private long targetProductId;

    private MultiItemQuickAdapter<VIPProduct, VipProductViewTabletHolder> productAdapter;
    private MultiItemQuickAdapter<VIPProduct.PayTypeSupport, VipPayTypeViewHolder> payTypeAdapter;

    Unbinder unbinder;
    /**
     * Adapter index of the product last scrolled to or clicked; updateProductList compares against
     * it to avoid needless scrolling.
     */
    private int selectedPosition = 0;
    private boolean shouldSelectDefault = true;
    /**
     * Set once a payment or signing succeeds and never cleared in this class; exposed through
     * isPaySuccess.
     */
    private boolean paySuccess = false;
    QrCodeViewModel qrCodeViewModel;

    /**
     * Must run before initListeners, which attaches listeners to the two adapters created here.
     */
    private void initView() {
        mTitleBar.setTitle(R.string.vip_title);

        // Pay types sit in a horizontal row and products in a vertical list, each using a single
        // view type 0.
        payTypeAdapter = new MultiItemQuickAdapter<>();
        payTypeAdapter.registerViewType(0, VipPayTypeViewHolder::new, R.layout.recycler_item_vip_pay_type);
        mRvPayTypeSupport.setLayoutManager(new LinearLayoutManager(
                getContext(),
                RecyclerView.HORIZONTAL,
                false
        ));
        mRvPayTypeSupport.setAdapter(payTypeAdapter);

        productAdapter = new MultiItemQuickAdapter<>();
        productAdapter.registerViewType(0, VipProductViewTabletHolder::new, R.layout.recycler_item_vip_tablet_product);
        mRvProducts.setLayoutManager(new LinearLayoutManager(
                getContext(),
                RecyclerView.VERTICAL,
                false
        ));
        mRvProducts.setAdapter(productAdapter);
        String text = getString(R.string.vip_accept_license_tablet);
        String target = getString(R.string.vip_accept_license_tablet_target);

        // Highlights only the target substring inside the license text using the button colour;
        // clicks on this view open the license page through onViewClicked.
        SpanUtils.setHighlightText(mVipTvAcceptLicense, text, target, getContext().getResources().getColor(
                R.color.color_btn));

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_vip_tablet_product;
    }

    // Logged-in users pay directly; otherwise the login QR code is shown first.
    private void handleOrderResult(final TabletOrderResult result) {
        if (result == null) {
            return;
        }
        if (Account.INSTANCE.isLogin()) {
            monitorPayResult(result.shortKey);
        } else {
            requestLoginQr(result.callback, result.shortKey);
        }
    }


    private void initListeners() {
        // Clearing every product's isSelected flag before setting the clicked one keeps exactly
        // one item marked, and notifyDataSetChanged redraws all rows so the old highlight
        // disappears.
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<VIPProduct> products = productAdapter.getData();
                for (VIPProduct vipProduct : products) {
                    vipProduct.isSelected = false;
                }

                selectedPosition = position;
                selectedProduct = products.get(position);
                selectedProduct.isSelected = true;
                productAdapter.notifyDataSetChanged();

                // Passing true means a fresh order, and therefore a new QR code, is created for
                // each click once the coupons for the new product are applied.
                loadCoupons(true);

                updateAutoRenewTip();
                updatePayTypes();
            }
        });
        mRvProducts.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every product row gets an 8dp bottom gap and 12dp side margins.
                outRect.bottom = ScreenUtils.dpToPx(8.0f);
                outRect.left = ScreenUtils.dpToPx(12.0f);
                outRect.right = ScreenUtils.dpToPx(12.0f);
            }
        });
        mRvPayTypeSupport.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 5dp gap to the right of each pay type icon except the last, so the row
                // has no trailing space.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter()
                        .getItemCount() - 1) {
                    outRect.right = ScreenUtils.dpToPx(5.0f);
                }
            }
        });

        // A status of 0 after sign-in refreshes the header and reloads products while keeping the
        // current selection (shouldSelectDefault true) and without full-screen loading.
        LiveEventBus.get(AccountEvent.SignIn.class)
                .observe(this, status -> {
                    if (status == null) {
                        return;
                    }
                    if (status.getStatus() == 0) {
                        refreshMemberInfo();
                        requestProducts(false, true, true);
                    }
                });

        LiveEventBus.get(JoinMemberShipEvent.class)
                .observe(this, event -> {
                    if (event != null) {
                        event.isVip();
                    }
                });

        // Makes the failed-state reload button call onReloadClick.
        setOnReloadClickListener(this);
    }


    // Shows the login QR code and continues with the payment once the login succeeds.
    private void monitorLogin(LoginQrCode qrCode, String shortKey) {
        // The login QR code replaces whatever was shown, and the login poll is keyed by the code's
        // lp value.
        showLoginQrCode(qrCode);
        qrCodeViewModel.monitorLoginResult(qrCode.lp)
                .observe(this, new Observer<Resource<MiAccountInfo>>() {
                    @Override
                    public void onChanged(@Nullable Resource<MiAccountInfo> miAccountInfoApiResponse) {
                        // On login success the account is stored first, then the same shortKey
                        // from the order drives the payment QR code, so the picture switches from
                        // login to payment.
                        if (miAccountInfoApiResponse.isSuccess()) {
                            MiAccountInfo data = miAccountInfoApiResponse.data;
                            saveAccountInfo(data);
                            monitorPayResult(shortKey);
                        }
                    }
                });
    }

    private String getSsoUrl() {
        // Fixed SSO endpoint passed to the login QR request.
        return "https://sso.example/api/login/sso/sts";
    }

    private String getServiceSid() {
        // One constant shared by requestLoginQr, saveAccountInfo and the sign proxy, so all three
        // refer to the same service.
        return "YOUR_SERVICE_SID";
    }

    private void requestLoginQr(String callback, String shortKey) {
        // Whether a system account exists on the device is passed along so the view model can
        // shape the login QR request; the callback comes from the order result.
        boolean hasSystemAccount = Account.INSTANCE.hasSystemAccount(getContext());
        String ssoUrl = getSsoUrl();
        String sid = getServiceSid();
        qrCodeViewModel.getLoginQrCode(hasSystemAccount, sid, ssoUrl, "tvideo", callback)
                .observe(this, (response) -> {
                    if (response.isSuccess()) {
                        // The order's shortKey is carried through the login step so payment can
                        // continue afterwards without creating a new order.
                        monitorLogin(response.data, shortKey);
                    }
                });
    }

    // Shows the payment QR code and waits for the payment result.
    private void monitorPayResult(String shortKey) {
        // Without a selected product the sign type cannot be decided, so nothing is shown.
        if (selectedProduct == null) {
            return;
        }
        Logger2.info(TAG, "shortKey = " + shortKey);

        showPayQrCode(shortKey);

        // Monthly products poll as type 1 (signing), all others as type 0 (one-off purchase).
        int type = selectedProduct.isMonthlyPayType() ? 1 : 0;

        qrCodeViewModel.monitorPayResult("release", shortKey, type)
                .observe(this, new Observer<Resource<PayResultQrCode.DataBean>>() {
                    @Override
                    public void onChanged(@Nullable Resource<PayResultQrCode.DataBean> dataBeanApiResponse) {
                        Logger2.info(TAG, "monitorPayQrCodeResult wait " + dataBeanApiResponse.toString());
                        // Intermediate or failed poll responses are only logged; the page reacts
                        // only to a successful response carrying data.
                        if (dataBeanApiResponse.isSuccess()) {
                            PayResultQrCode.DataBean dataBean = dataBeanApiResponse.data;
                            Logger2.info(TAG, "monitorPayQrCodeResult success");

                            if (dataBean != null) {
                                boolean isSignSuccess = dataBean.signSuccess();
                                boolean isBuySuccess = dataBean.buySuccess();
                                Logger2.info(TAG, "signSuccess = " + isSignSuccess + " buySuccess = " + isBuySuccess);
                                // Either a completed signing or a completed purchase counts as
                                // success.
                                if (isSignSuccess || isBuySuccess) {
                                    // The toast is posted to the main thread because the callback
                                    // thread is not assumed here.
                                    MainThreadUtils.runOnMainThread(() -> ToastUtils.showToast(R.string.vip_start_success));
                                    LiveEventBus.get(JoinMemberShipEvent.class)
                                            .post(new JoinMemberShipEvent(true));

                                    paySuccess = true;
                                    // Refreshes vipData and the membership header only; the list
                                    // and selection are left untouched because shouldUpdateList is
                                    // false.
                                    requestProducts(false, false, false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Called from onDestroy so no dialog outlives the fragment; the pay result callback is cleared
     * because it may capture this fragment.
     */
    private void dismissDialogs() {
        if (monthlyStatementDialog != null) {
            monthlyStatementDialog.dismiss();
            monthlyStatementDialog = null;
        }

        if (secondaryDialog != null) {
            secondaryDialog.dismiss();
            secondaryDialog = null;
        }

        if (payResultDialog != null) {
            payResultDialog.dismiss();
            payResultDialog.setCallback(null);
            payResultDialog = null;
        }
    }

    /**
     * isFullScreenLoading decides whether loading and error states cover the page,
     * shouldUpdateList whether the product list is rebuilt, and shouldSelectDefault which
     * selection branch updateProductList takes.
     */
    private void requestProducts(boolean isFullScreenLoading, boolean shouldUpdateList, boolean shouldSelectDefault) {
        Logger2.info(TAG, "requestProducts");

        if (payViewModel == null) {
            payViewModel = ViewModelProviders.of(getActivity())
                    .get(PayViewModel.class);
        }

        // The observer stays registered for this fragment's lifecycle, so each call adds another
        // observer on the returned LiveData.
        payViewModel.getProductInfo("com.gitv.xiaomiertong.vip")
                .observe(this, new Observer<Resource<VipData>>() {
                    @Override
                    public void onChanged(@Nullable Resource<VipData> vipDataApiResponse) {
                        // Loading and error states are only shown for full-screen requests;
                        // background refreshes ignore them and only react to success.
                        if (vipDataApiResponse.isLoading() && isFullScreenLoading) {
                            showLoading();
                        } else if (vipDataApiResponse.isError() && isFullScreenLoading) {
                            showLoadFailed();
                        } else if (vipDataApiResponse.isSuccess()) {
                            showLoadSuccess();

                            // vipData is stored before the list is updated because loadCoupons,
                            // called from updateProductList, reads vipData.pageId.
                            vipData = vipDataApiResponse.data;
                            if (shouldUpdateList) {
                                updateProductList(vipDataApiResponse.data, shouldSelectDefault);
                            }

                            updateVipState();
                        }
                    }
                });
    }


    @OnClick({
            R.id.vip_tv_accept_license,
            R.id.vip_tv_auto_renew_tip,
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vip_tv_accept_license:
                // The license page requires login, so the router may ask the user to sign in
                // first.
                Router.getInstance()
                        .build(AppPaths.VIP_LICENSE)
                        .setNeedLogin(true)
                        .navigate();
                break;
            case R.id.vip_tv_auto_renew_tip:
                showMonthlyStatement();
                break;
            default:
        }
    }

    private void showMonthlyStatement() {
        // No statement is available until the first product response arrives.
        if (vipData == null) {
            return;
        }

        String statement;
        // Falls back to a fixed message when the sign status or its tips text is missing.
        if (vipData.signStatus != null
                && !TextUtils.isEmpty(vipData.signStatus.autoRenewTips)) {
            statement = vipData.signStatus.autoRenewTips;
        } else {
            statement = "数据异常";
        }

        // Because the dialog is cached, the message captured at first creation is reused on later
        // calls.
        if (monthlyStatementDialog == null) {
            monthlyStatementDialog = new CustomAlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.monthly_statement_title))
                    .setConfirmText(getString(R.string.monthly_statement_know))
                    .setMessage(statement.replace("\\n", "\n"))
                    .setCancelable2(true)
                    .setCallback(new CustomAlertDialog.ButtonCallback() {
                        @Override
                        public void onConfirm() {
                            monthlyStatementDialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                        }
                    })
                    .create();
        }

        monthlyStatementDialog.show();
    }

    private void updateAutoRenewTip() {
        // The auto-renew tip is shown for monthly products and hidden for all others.
        if (selectedProduct != null && selectedProduct.isMonthlyPayType()) {
            mVipTvAutoRenewTip.setVisibility(View.VISIBLE);
        } else {
            mVipTvAutoRenewTip.setVisibility(View.GONE);
        }
    }

    private void reportProductExposure(String pos, VIPProduct product) {
        // The same tracking event is built for each exposed product, carrying its position, id,
        // name, original price and real price.
        if (product == null) {
            return;
        }
        new TrackEventBuilder()
                .setTipAt3("115.18.0.1.2793", pos)
                .setElementType("btn")
                .setProductId(String.valueOf(product.productId))
                .setProductName(product.productName)
                .setProductPrice(product.getOriginalPrice())
                .setRealPrice(product.realPrice)
                .trackExpose();
    }

    private void reportPageView() {
        // Sends a page view with two membership states read from VipPageInfo; called from
        // onResume, so it repeats each time the page returns to the foreground.
        new TrackEventBuilder()
                .setBelongPage("购买页")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }


    /**
     * Receives exposed adapter positions from the tracker and reports each product that still
     * exists in the adapter.
     */
    private ExposureTracker.ExposeListener exposureListener = new ExposureTracker.ExposeListener() {
        @Override
        public void onExpose(SparseArray<Integer> positions) {
            if (positions == null || productAdapter == null) {
                return;
            }

            List<VIPProduct> products = productAdapter.getData();
            // The count of entries is reduced by the adapter's header count before iterating; with
            // 5 exposed entries and 0 headers, all 5 are checked.
            int size = positions.size() - productAdapter.getHeaderLayoutCount();
            for (int i = 0; i < size; ++i) {
                int pos = positions.valueAt(i);
                // Negative or out-of-range positions are skipped, which covers items that
                // disappeared after a list refresh.
                if (pos < 0) {
                    continue;
                }

                if (pos >= products.size()) {
                    continue;
                }

                VIPProduct product = products.get(pos);
                reportProductExposure(String.valueOf(pos), product);
            }
        }
    };

    /**
     * Requires both selectedCoupon and selectedProduct to be set.
     */
    private void updateCouponText() {
        String couponText = String.valueOf(selectedCoupon.getFee());
        // With a product discount, the coupon fee is added to the product's own saving. For
        // example, a fee of 500 and getSaveMoney() of 1000 give 1500, which formatPrice then
        // renders. Without a discount, only the coupon fee is shown.
        long saveMoney = selectedProduct.hasDiscount() ?
                (selectedCoupon.fee + selectedProduct.getSaveMoney()) : selectedCoupon.fee;
        String money = selectedProduct.formatPrice(saveMoney);

        String tip = getString(R.string.vip_coupon_and_save_1, couponText, money);
        // Only the money part of the tip is highlighted.
        SpanUtils.setHighlightText(mTvUseCoupon, tip, money, getResources().getColor(R.color.color_FF5E47));
    }

    private void showLoginQrCode(LoginQrCode loginQrCode) {
        // The login QR URL combines the login URL with the selected product's code, so a product
        // must be selected.
        Bitmap bitmap = QRCodeGenerator.createQrBitmap(qrCodeViewModel.buildQrCodeUrl("release", selectedProduct.productCode, loginQrCode.loginUrl),
                (int) getResources().getDimension(R.dimen.dpx_175));
        mIvQrCode.setImageBitmap(bitmap);
    }

    /**
     * Coupon fee is subtracted from the real price and clamped at 0; for example realPrice 1500
     * and fee 2000 give 0, while realPrice 3000 and fee 500 give 2500.
     */
    private void updateRealPrice() {
        Logger2.debug(TAG, "update pay info");
        long money;
        if (selectedCoupon != null) {
            money = selectedProduct.realPrice - selectedCoupon.fee;
            if (money < 0) {
                money = 0;
            }
        } else {
            money = selectedProduct.realPrice;
        }

        String price = selectedProduct.formatPrice(money);

        // The surrounding text differs for logged-in and logged-out users, while the price part is
        // highlighted in both.
        String payTip = getString(Account.INSTANCE.isLogin() ? R.string.vip_login_scan_pay : R.string.vip_un_login_scan_pay, String.valueOf(price));
        SpanUtils.setHighlightText(mTvRealPrice, payTip, String.valueOf(price), getContext().getResources().getColor(
                R.color.color_FF2C38));

    }

    private void showPayQrCode(String shortKey) {
        // Encodes the order's shortKey into the payment URL at the same size as the login QR code,
        // so both replace each other in the same view.
        Bitmap bitmap = QRCodeGenerator.createQrBitmap(qrCodeViewModel.buildPayQrCodeUrl("release", shortKey),
                (int) getResources().getDimension(R.dimen.dpx_175));
        mIvQrCode.setImageBitmap(bitmap);
    }

    private void updatePayTypes() {
        // With no selected product the previous pay types stay visible.
        if (selectedProduct != null) {
            payTypeAdapter.setNewData(selectedProduct.payTypeList);
        }
    }

    // Selects a product in the new list: the previous selection when shouldSelectDefault is set,
    // otherwise the product requested by the intent or the best one for the given coupon.
    private void updateProductList(VipData vipData, boolean shouldSelectDefault) {
        if (vipData == null) {
            return;
        }
        // The local selectedPosition shadows the field; it starts at -1, meaning nothing selected
        // yet.
        List<VIPProduct> productList = vipData.data;

        int selectedPosition = -1;

        // Used after sign-in, this branch keeps the previously selected product when its id is
        // still present.
        if (shouldSelectDefault) {
            if (CollectionUtils.isNotEmpty(productList)) {
                for (VIPProduct vipProduct : productList) {
                    vipProduct.isSelected = false;
                }

                if (this.selectedProduct != null) {
                    for (VIPProduct product : productList) {
                        if (selectedProduct.productId == product.productId) {
                            selectedPosition = productList.indexOf(product);
                            break;
                        }
                    }
                }

                // When the old product is gone, the first product is selected and a new order is
                // created; when it is found, coupons are refreshed without a new order because one
                // already exists for it.
                if (selectedPosition == -1) {
                    this.selectedProduct = productList.get(0);
                    loadCoupons(true);
                    selectedPosition = 0;
                } else {
                    this.selectedProduct = productList.get(selectedPosition);
                    loadCoupons(false);
                }

                selectedProduct.isSelected = true;
            }
            // With an empty list nothing is selected, the adapter shows no items and the position
            // stays -1.
            productAdapter.setNewData(productList);

            // Compares the old field value with the new local index, so scrolling happens only
            // when the selection moved.
            if (this.selectedPosition != selectedPosition) {
                scrollToProduct(selectedPosition);
            }
        } else {
            // Used on first load and reload, this branch honours the intent: a product id first,
            // then a coupon, then the first product.
            if (CollectionUtils.isNotEmpty(productList)) {
                for (VIPProduct vipProduct : productList) {
                    vipProduct.isSelected = false;
                }

                if (targetProductId != 0) {
                    for (VIPProduct product : productList) {
                        // No break, so if several products share the target id the last match's
                        // index is kept.
                        if (targetProductId == product.productId) {
                            selectedPosition = productList.indexOf(product);
                        }
                    }
                } else {
                    selectedPosition = -1;
                }

                // With a coupon from the intent, selectCouponProduct chooses the product and
                // creates the order itself; otherwise coupons are loaded and the order created
                // asynchronously.
                if (selectedPosition == -1) {
                    if (selectedCoupon != null) {
                        selectedPosition = selectCouponProduct(productList);
                    } else {
                        loadCoupons(true);
                        selectedPosition = 0;
                    }
                } else {
                    loadCoupons(true);
                }

                this.selectedProduct = productList.get(selectedPosition);
                this.selectedProduct.isSelected = true;
            }
            productAdapter.setNewData(productList);

            // scrollToProduct ignores -1, so an empty list does not scroll.
            scrollToProduct(selectedPosition);
        }

        // Both helpers read selectedProduct, so they run after the selection is settled.
        updateAutoRenewTip();
        updatePayTypes();

        // The tracker is attached the first time the list is built.
        if (tracker == null) {
            tracker = new ExposureTracker();
            tracker.observeRecyclerScroll(mRvProducts);
            tracker.setExposeListener(exposureListener);
        }
    }

    // Picks the most expensive product the coupon applies to; drops the coupon if none fits.
    private int selectCouponProduct(List<VIPProduct> productList) {
        boolean flagFindCouponProduct = false;
        // Candidates must be listed in the coupon's supported ids and pass the coupon's validity
        // check for their real price.
        List<Long> couponProductIds = selectedCoupon.getSupportPids();
        List<VIPProduct> couponProducts = new ArrayList<>();
        for (VIPProduct product : productList) {
            if (couponProductIds.contains(product.productId)
                    && selectedCoupon.isValidForProduct(product.realPrice)) {

                couponProducts.add(product);

                flagFindCouponProduct = true;
            }
        }

        if (flagFindCouponProduct) {
            int size = CollectionUtils.sizeOf(couponProducts);

            if (size > 0) {
                selectedProduct = couponProducts.get(0);

                // Keeps the highest realPrice; the strict comparison leaves ties on the earliest
                // product, so prices 1000, 3000, 3000 select the first 3000.
                for (int i = 0; i < size; ++i) {
                    VIPProduct product = couponProducts.get(i);
                    if (selectedProduct.realPrice < product.realPrice) {
                        selectedProduct = product;
                    }
                }

                int selectedPosition = productList.indexOf(selectedProduct);
                // Coupon text and price are updated and the order created directly, bypassing
                // loadCoupons, so the intent's coupon is applied as given.
                updateCouponText();
                updateRealPrice();

                createOrder();

                return selectedPosition;
            } else {
                // When no product fits, the coupon is dropped and coupons are fetched again for
                // the product at index 0, which updateProductList selects.
                selectedCoupon = null;
                loadCoupons(true);
            }
        } else {
            selectedCoupon = null;
            loadCoupons(true);
        }

        return 0;
    }

    private void showPayResult(PayResultDialog.State state) {
        // A dialog is only shown while the host activity is alive.
        if (!ActivityChecker.isAlive(getActivity())) {
            return;
        }

        if (payResultDialog == null) {
            payResultDialog = new PayResultDialog.Builder(getContext()).build();
        }

        // Reuses a showing dialog and only changes its state, so repeated results do not stack
        // dialogs.
        if (!payResultDialog.isShowing()) {
            payResultDialog.show();
        }

        payResultDialog.updateState(state);
    }

    // Products with exchangeable rights get a button that leads on to the exchange.
    private void updatePayResultButton() {
        // Requires payResultDialog and selectedProduct to be set.
        if (ExchangeIdConfig.getProductIds().contains(selectedProduct.productId)) {
            payResultDialog.setButtonText(getString(R.string.vip_exchange_other_rights));
            payResultDialog.setCallback(new PayResultDialog.PayResultCallback() {
                @Override
                public void onSuccess() {
                    // When the page was opened for a specific product, success finishes the
                    // activity and returns to the caller; otherwise it opens the rights exchange
                    // page.
                    if (targetProductId != 0L) {
                        getActivity().finish();
                    } else {
                        Router.getInstance()
                                .build(AppPaths.EXCHANGE_RIGHTS)
                                .setNeedLogin(false)
                                .navigate();
                    }
                }

                @Override
                public void onRetry() {
                }

                @Override
                public void onFailureConfirmed() {
                }
            });
        } else {
            payResultDialog.setButtonText(getString(R.string.sure));
            payResultDialog.setCallback(null);
        }
    }

    private void loadMemberInfo() {
        refreshMemberInfo();
    }

    private void refreshMemberInfo() {
        Logger2.info(TAG, "checkAndUpdateMemberInfo");
        // The logged-in layout needs user info too; without it the logged-out layout is shown.
        if (Account.INSTANCE.isLogin()
                && Account.INSTANCE.getUserInfo() != null) {
            mTvMemberName.setVisibility(View.VISIBLE);
            mTvMemberVipState.setVisibility(View.VISIBLE);
            mVipTvNameLogoff.setVisibility(View.GONE);

            // 加载用户头像
            Glide.with(this)
                    .load(Account.INSTANCE.getUserInfo().getAvatarAddress())
                    .placeholder(R.drawable.ic_default_head)
                    .error(R.drawable.ic_default_head)
                    .into(mIvMemberAvatar);
            mTvMemberName.setText(Account.INSTANCE.getUserInfo().getUserName());

            // Status text and its icon are reset here; updateVipState replaces them once product
            // data reports the membership.
            mTvMemberVipState.setText(R.string.vip_state_not_join);
            mTvMemberVipState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvMemberVipState.setCompoundDrawablePadding(0);
        } else {
            mTvMemberName.setVisibility(View.GONE);
            mTvMemberVipState.setVisibility(View.GONE);
            mVipTvNameLogoff.setVisibility(View.VISIBLE);

            // Logged-out users see the logoff label and a default avatar instead of name and
            // state.
            mIvMemberAvatar.setImageResource(R.drawable.ic_user_default);
        }
    }

    /**
     * Requires selectedProduct; when the product has its own discount the saving is still shown
     * without a coupon.
     */
    private void clearCoupon() {
        selectedCoupon = null;

        if (selectedProduct.hasDiscount()) {
            String price = selectedProduct.formatPrice(selectedProduct.getSaveMoney());
            mTvUseCoupon.setText(getString(R.string.vip_coupon_and_save_2, price));
        } else {
            mTvUseCoupon.setText("");
        }
    }

    private void loadCoupons(boolean shouldCreateOrder) {
        Logger2.debug(TAG, "loadCoupons");
        if (vipViewModel == null) {
            vipViewModel = ViewModelProviders.of(this).get(VipViewModel.class);
        }

        // Requires vipData because the page id is read from it; the request is only made after a
        // successful product response.
        vipViewModel.getCoupons(1, null, 1, vipData.pageId)
                .observe(this, new Observer<Resource<List<Coupon>>>() {
                    @Override
                    public void onChanged(@Nullable Resource<List<Coupon>> listApiResponse) {
                        // Loading responses are ignored; an error switches the whole page to the
                        // failed state.
                        if (listApiResponse.isLoading()) {
                            return;
                        } else if (listApiResponse.isError()) {
                            showLoadFailed();
                            return;
                        }

                        // The coupon is applied before the order so the order carries the chosen
                        // coupon code.
                        applyCoupons(listApiResponse.data);

                        if (shouldCreateOrder) {
                            createOrder();
                        }
                    }
                });
    }

    private void createOrder() {
        if (selectedProduct == null) {
            return;
        }

        // Monthly products are ordered as sign type 1 and others as 0; logged-in users use account
        // type 1 and their user id, others type 0 and the id "0".
        int signType = selectedProduct.isMonthlyPayType() ? 1 : 0;
        int accountType = Account.INSTANCE.isLogin() ? 1 : 0;
        String accountId = Account.INSTANCE.getUserInfo() != null ? Account.INSTANCE.getUserInfo().getUserId() : String.valueOf(0);
        // An empty string is sent when no coupon applies.
        String couponId = selectedCoupon != null ? selectedCoupon.code : "";
        int deviceType = DeviceUtils.getDeviceType();
        qrCodeViewModel.createTabletOrder("release",
                        signType, accountType,
                        selectedProduct.productCode, accountId,
                        couponId, deviceType, selectedProduct.payTypeList,
                        String.valueOf(selectedProduct.productId), selectedProduct.realPrice)

                .observe(this, (response) -> {
                    if (response.isSuccess()) {
                        handleOrderResult(response.data);
                    }
                });

    }

    // Picks the applicable coupon with the highest fee for the selected product.
    private void applyCoupons(List<Coupon> coupons) {
        // With no coupons the coupon text is cleared and the full real price shown.
        if (CollectionUtils.isEmpty(coupons)) {
            clearCoupon();
            updateRealPrice();
        } else {
            List<Coupon> selectedCouponList = new ArrayList<>();
            for (Coupon coupon : coupons) {
                List<Long> pids = coupon.getSupportPids();
                // A coupon applies only if the selected product's id is supported and the coupon
                // accepts its real price.
                if (pids.contains(selectedProduct.productId)
                        && coupon.isValidForProduct(selectedProduct.realPrice)) {
                    selectedCouponList.add(coupon);
                }
            }

            if (CollectionUtils.isNotEmpty(selectedCouponList)) {
                this.selectedCoupon = selectedCouponList.get(0);

                int size = CollectionUtils.sizeOf(selectedCouponList);
                if (size > 1) {
                    // Keeps the highest fee; ties stay on the earlier coupon, so fees 300, 500,
                    // 500 keep the first 500.
                    for (int i = 1; i < CollectionUtils.sizeOf(selectedCouponList); ++i) {
                        Coupon coupon = selectedCouponList.get(i);
                        if (coupon.fee > selectedCoupon.fee) {
                            selectedCoupon = coupon;
                        }
                    }
                }

                updateCouponText();
            } else {
                clearCoupon();
            }

            updateRealPrice();
        }
    }

    private void updateVipState() {
        // Logged-out users keep the state text set by refreshMemberInfo.
        if (!Account.INSTANCE.isLogin()) {
            return;
        }

        VipData.VipStatus vipStatus = vipData.vipStatus;
        if (vipStatus != null && vipStatus.hasChildVip) {
            mTvMemberVipState.setCompoundDrawablePadding(ScreenUtils.dpToPx(4.0f));
            mTvMemberVipState.setCompoundDrawablesWithIntrinsicBounds(
                    getContext().getDrawable(R.drawable.ic_i_am_vip),
                    null, null, null);

            SignStatus signStatus = vipData.signStatus;
            if (signStatus != null && signStatus.success()) {
                // An active signing shows the renewal date, which is 24*60*60 before the due time;
                // otherwise the plain due time is shown.
                mTvMemberVipState.setText(getString(R.string.vip_renewval_tip, DateUtils.formatTimestamp(vipStatus.childVipDueTime - 24 * 60 * 60)));
            } else {
                mTvMemberVipState.setText(getString(R.string.vip_child_duetime, DateUtils.formatTimestamp(vipStatus.childVipDueTime)));
            }
        } else {
            mTvMemberVipState.setText(R.string.vip_state_not_join);
        }


    }

    private void showLoadFailed() {
        showState(StatefulFrameLayout.State.FAILED);
    }

    private void showLoadSuccess() {
        showState(StatefulFrameLayout.State.SUCCESS);
    }

    private void showLoading() {
        showState(StatefulFrameLayout.State.LOADING);
    }

    private void scrollToProduct(int selectedPosition) {
        // -1 means nothing is selected and is ignored, leaving the field unchanged.
        if (selectedPosition != -1) {
            this.selectedPosition = selectedPosition;
            mRvProducts.scrollToPosition(selectedPosition);
            ((LinearLayoutManager) mRvProducts.getLayoutManager()).scrollToPositionWithOffset(selectedPosition, 0);
        }
    }

    @Override
    public void onReloadClick() {
        // Reloads with full-screen loading and the intent-driven selection branch.
        requestProducts(true, true, false);
    }

    protected void readIntentExtras(final Intent intent) {
        String couponString = intent.getStringExtra("extra_coupon");
        Logger2.debug(TAG, couponString);
        // A parseable coupon in the extras becomes the preselected coupon and clears
        // shouldSelectDefault.
        if ((selectedCoupon = JsonUtils.fromJson(couponString, Coupon.class)) != null) {
            shouldSelectDefault = false;
        }

        String tId = intent.getStringExtra("productId");
        // A blank or non-numeric product id becomes 0, meaning no target; for example "42" yields
        // 42 and "abc" yields 0.
        if (TextUtils.isEmpty(tId)) {
            targetProductId = 0;
        } else {
            try {
                targetProductId = Long.parseLong(tId);
            } catch (NumberFormatException e) {
                targetProductId = 0;
            }
        }
    }

    /**
     * Copies the login response field by field into an AccountInfoWrapper, stores it, then
     * registers the account through the sign proxy.
     */
    public void saveAccountInfo(MiAccountInfo info) {
        AccountInfoWrapper ai = new AccountInfoWrapper();
        ai.qs = info.qs;
        ai.psecurity = info.psecurity;
        ai.userId = info.userId;
        ai.nonce = info.nonce;
        ai.ssecurity = info.ssecurity;
        ai.pwd = info.pwd;
        ai.securityStatus = info.securityStatus;
        ai.passToken = info.passToken;
        ai.notificationUrl = info.notificationUrl;
        ai.code = info.code;
        ai.captchaUrl = info.captchaUrl;
        ai.location = info.location;
        ai.desc = info.desc;
        // The stored account uses the same service sid as the login QR request and the sign-in proxy
        // below.
        ai.sid = getServiceSid();
        AccountInfoUpdater.updateAccountInfo(getContext(), ai);
        // Requires the host activity to be an AppCompatActivity because of this cast.
        new ActivitySsoSignProxy<>(
                (AppCompatActivity) getActivity(),
                getServiceSid()
        ).addAccount();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment-scoped, and created before readIntentExtras so the order and QR flow can use it
        // once the view exists.
        if (qrCodeViewModel == null) {
            qrCodeViewModel = ViewModelProviders.of(this)
                    .get(QrCodeViewModel.class);
        }
        // Reads intent extras before the view exists, so the coupon and target product are ready
        // for the first updateProductList.
        readIntentExtras(getActivity().getIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated view fields; they are released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        reportPageView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: adapters are created, then listeners attached, then the header and
        // product data loaded.
        initView();
        initListeners();
        loadMemberInfo();
        // The first load covers the page while loading and uses the intent-driven selection.
        requestProducts(true, true, false);
    }

    /**
     * Reports whether a payment or signing succeeded during this fragment's life.
     */
    public boolean isPaySuccess() {
        return paySuccess;
    }
}
