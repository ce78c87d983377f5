/*
 * Runs the client side of two payment flows, a one-time purchase and a monthly deduction, and then
 * polls the server until each reaches a final state. startPay and startMonthlyDeduct create the
 * order through activity-scoped PayViewModel LiveData and store the order data or deduct id, plus
 * the product, in fields. They then register a MiAccountProvider and hand an OrderBean to the
 * Payment library. pollOrderStatus and pollSignStatus later read those same fields, so each poll
 * only has something to query after its matching start call has stored a valid order.
 * setResetBeforePay makes both start flows enable the staging configuration before paying.
 */
package com.mi.pay;

import android.accounts.Account;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.mi.pay.api.OrderApi;
import com.mi.pay.bean.MonthlyType;
import com.mi.pay.bean.PayType;
import com.mi.pay.bean.Product;
import com.mi.pay.bean.VIPProduct;
import com.mi.pay.bean.request.MonthlySignParams;
import com.mi.pay.bean.response.CancelOrderStatus;
import com.mi.pay.bean.response.MonthlyOrderInfo;
import com.mi.pay.bean.response.MonthlySignResult;
import com.mi.pay.bean.response.OrderInfo;
import com.mi.pay.bean.response.OrderStatus;
import com.mi.pay.bean.response.VipData;
import com.mi.pay.callback.PayCallback;
import com.mi.pay.callback.ProductCallback;
import com.mi.pay.constant.PayConstants;
import com.mi.pay.util.PayStatistics;
import com.mi.pay.util.StagingConfig;
import com.mi.pay.viewmodel.PayViewModel;
import com.elrerel.sdk.common.account.AccountRegistry;
import com.elrerel.sdk.component.OrderBean;
import com.elrerel.sdk.payment.Payment;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.passport.accountmanager.MiAccountManager;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PayManager {

    private static final String TAG = "PayManager";

    /**
     * The same request code is passed to both Payment.pay and Payment.deduct, so this code alone
     * does not tell the two flows apart.
     */
    public static final int PAY_REQUEST_CODE = 200;

    private static final String QUERY_INTERVAL_CONFIG = "1";
    /**
     * Ten minutes, since 10 * 60 * 1000 = 600000 ms. Polling every 5000 ms from time zero, a poll
     * that never reaches a final state runs about 120 times before giving up.
     */
    private static final long TIMEOUT_MILLIS = 10 * 60 * 1000;
    private static final long POLL_INTERVAL_MILLIS = 5000;

    /**
     * Each start flow reads this flag when its order response arrives, and the flag stays as set
     * until setResetBeforePay changes it.
     */
    private boolean resetBeforePay = false;

    /**
     * Set by startPay when an order is valid, and read by getOrderId and pollOrderStatus. It is
     * null until the first valid one-time order.
     */
    private OrderInfo.OrderData orderData;
    private VIPProduct product;
    /**
     * Set by startMonthlyDeduct from the server's marketDeductId. pollSignStatus does nothing
     * while this is empty.
     */
    private String deductId;

    /**
     * The comparison is strictly greater than. For a start at t0, a check at t0 + 600000 ms is not
     * yet timed out, but a check at t0 + 605000 ms is.
     */
    private static boolean isTimedOut(long startTimeInMillis) {
        return System.currentTimeMillis() - startTimeInMillis > TIMEOUT_MILLIS;
    }

    private void setOrderData(OrderInfo.OrderData orderData) {
        this.orderData = orderData;
    }

    private void setProduct(VIPProduct product) {
        this.product = product;
    }

    /**
     * Only a successful response with data leads to status.data.success(). Null, error or empty
     * responses are dropped without feedback, and nothing is requested if the activity is no
     * longer alive.
     */
    public void cancelOrder(AppActivity activity, String orderId) {
        if (!ActivityChecker.isAlive(activity)) {
            return;
        }
        // The view model is scoped to the activity, so calls made with the same activity share one
        // PayViewModel instance.
        PayViewModel payViewModel = ViewModelProviders.of(activity).get(PayViewModel.class);
        payViewModel.cancelOrder2(orderId).observe(activity, new Observer<Resource<CancelOrderStatus>>() {
            @Override
            public void onChanged(@Nullable Resource<CancelOrderStatus> status) {
                if (status != null && !status.isError() && status.data != null) {
                    if (status.isSuccess()) {
                        status.data.success();
                    }
                }
            }
        });
    }

    public VIPProduct getProduct() {
        return product;
    }

    public String getDeductId() {
        return deductId;
    }

    /**
     * Returns an empty string rather than null when no order has been stored yet.
     */
    public String getOrderId() {
        if (orderData != null) {
            return orderData.orderId;
        }
        return "";
    }

    public void queryVipData(AppActivity activity, String data, ProductCallback productCallback) {
        if (!ActivityChecker.isAlive(activity) || productCallback == null) {
            return;
        }
        PayViewModel payViewModel = ViewModelProviders.of(activity).get(PayViewModel.class);
        payViewModel.getProductInfo(data).observe(activity, new Observer<Resource<VipData>>() {
            @Override
            public void onChanged(@Nullable Resource<VipData> vipDataResource) {
                // A null resource, an error or missing data all report failure with an empty
                // message. Products are delivered only when the resource is marked successful.
                if (vipDataResource == null || vipDataResource.isError() || vipDataResource.data == null) {
                    productCallback.onLoadFailed("");
                } else {
                    if (vipDataResource.isSuccess()) {
                        VipData vipData = vipDataResource.data;
                        productCallback.onProductsLoaded(vipData.data);
                    }
                }
            }
        });
    }

    public void startPay(AppActivity activity, PayType payType, VIPProduct product, @Nullable String couponCode, @Nullable String partId, @NonNull Account account) {
        if (!ActivityChecker.isAlive(activity)) {
            return;
        }

        // The order always holds exactly one item, the chosen product with quantity 1. couponCode
        // may be null and is passed to createOrder2 as is.
        List<Product> products = new ArrayList<>();
        Product p = new Product();
        p.setId(product.productId);
        p.setQuantity(1);
        products.add(p);
        PayViewModel payViewModel = ViewModelProviders.of(activity).get(PayViewModel.class);
        payViewModel.createOrder2(products, couponCode).observe(activity, new Observer<Resource<OrderInfo>>() {
            @Override
            public void onChanged(@Nullable Resource<OrderInfo> orderInfoResource) {
                // The observer also fires for loading states. Those are skipped so that only a
                // finished result is acted on.
                if (orderInfoResource.isLoading()) {
                    return;
                }
                if (orderInfoResource.isError()) {
                    ToastUtils.showToast(activity.getResources().getString(R.string.order_create_fail));
                } else {
                    OrderInfo orderInfo = orderInfoResource.data;
                    if (orderInfo != null) {
                        if (orderInfo.isValid()) {
                            // Before payment starts, N is called when F returns true, or O when
                            // only G does. Neither is called when both return false.
                            if (MiAccountManager.B(activity).F()) {
                                MiAccountManager.B(activity).N();
                            } else if (MiAccountManager.B(activity).G()) {
                                MiAccountManager.B(activity).O();
                            }

                            // The order data and product are stored before the statistics call, so
                            // getOrderId() and this.product already refer to the new order.
                            // pollOrderStatus later reads the same fields.
                            setOrderData(orderInfo.data);
                            setProduct(product);
                            PayStatistics.reportPayEvent("begin", PayManager.this.product, getOrderId(), partId, "-1");
                            // The one-time bean turns off the library's UI and both gift card
                            // options and requires an account (setNoAccount false). Its channel is
                            // derived from payType.
                            OrderBean orderBean = new OrderBean.OrderBeanBuilder()
                                    .setOrder(orderInfo.data.order)
                                    .setChannel(PayType.valueOf(payType))
                                    .useGiftcard(false)
                                    .usePartnerGiftcard(false)
                                    .setNoAccount(false)
                                    .useUi(false)
                                    .build();
                            // The provider is registered before Payment.pay, so the library's
                            // account lookups see the account passed to this method.
                            AccountRegistry.setAccountProvider(new MiAccountProvider(activity, account));
                            if (resetBeforePay) {
                                StagingConfig.enableStagingConfig();
                            }
                            Payment.setTokenType(activity, "SERVICE_TOKEN");
                            Payment.pay(activity, PAY_REQUEST_CODE, orderBean);
                        } else if (orderInfo.notComplete()) {
                            ToastUtils.showToast(activity.getResources().getString(R.string.paying_await));
                        } else if (orderInfo.isOverLimit()) {
                            ToastUtils.showToast(activity.getResources().getString(R.string.pay_fail_for_limit));
                        } else {
                            ToastUtils.showToast(activity.getResources().getString(R.string.pay_fail_and_retry));
                        }

                    } else {
                        ToastUtils.showToast(activity.getResources().getString(R.string.pay_fail_and_retry));
                    }
                }
            }
        });
    }

    public void startMonthlyDeduct(AppActivity activity, MonthlyType monthType, VIPProduct product, Account account) {
        if (!ActivityChecker.isAlive(activity)) {
            return;
        }

        PayViewModel payViewModel = ViewModelProviders.of(activity).get(PayViewModel.class);
        // The monthly flow requests a deduct order by product id only, with no coupon or part id.
        payViewModel.getMonthlyOrderInfo(product.productId).observe(activity, new Observer<Resource<MonthlyOrderInfo>>() {
            @Override
            public void onChanged(@Nullable Resource<MonthlyOrderInfo> orderInfoResource) {
                if (orderInfoResource.isLoading()) {
                    return;
                }
                if (orderInfoResource.isError()) {
                    ToastUtils.showToast(activity.getResources().getString(R.string.order_create_fail));
                } else {
                    MonthlyOrderInfo orderInfo = orderInfoResource.data;
                    if (orderInfo != null) {
                        if (orderInfo.isValid()) {
                            if (MiAccountManager.B(activity).F()) {
                                MiAccountManager.B(activity).N();
                            } else if (MiAccountManager.B(activity).G()) {
                                MiAccountManager.B(activity).O();
                            }

                            // deductId is assigned directly and then used as the id in the begin
                            // statistics event, with an empty part id.
                            deductId = orderInfo.data.marketDeductId;
                            setProduct(product);
                            PayStatistics.reportPayEvent("begin", PayManager.this.product, getDeductId(), "", "-1");
                            // Unlike startPay, this bean uses the server's queryStr as the order,
                            // takes its channel from monthType and adds QUERY_INTERVAL_CONFIG. It
                            // does not set the gift card, account or UI options.
                            OrderBean orderBean = new OrderBean.OrderBeanBuilder()
                                    .setOrder(orderInfo.data.queryStr)
                                    .setChannel(MonthlyType.valueOf(monthType))
                                    .setQueryIntervalConfig(QUERY_INTERVAL_CONFIG)
                                    .build();
                            AccountRegistry.setAccountProvider(new MiAccountProvider(activity, account));
                            if (resetBeforePay) {
                                StagingConfig.enableStagingConfig();
                            }
                            Payment.setTokenType(activity, "SERVICE_TOKEN");
                            Payment.deduct(activity, PAY_REQUEST_CODE, orderBean);
                        } else if (orderInfo.hasRenewal()) {
                            ToastUtils.showToast(activity.getResources().getString(R.string.renewval_has__enabled));
                        } else if (orderInfo.orderNotComplete()) {
                            ToastUtils.showToast(activity.getResources().getString(R.string.paying_await));
                        } else if (orderInfo.isOverLimit()) {
                            ToastUtils.showToast(activity.getResources().getString(R.string.pay_fail_for_limit));
                        } else {
                            ToastUtils.showToast(activity.getResources().getString(R.string.pay_fail_and_retry));
                        }

                    } else {
                        ToastUtils.showToast(activity.getResources().getString(R.string.pay_fail_and_retry));
                    }
                }
            }
        });
    }

    // Polls the monthly sign status until a final state is reached or the timeout passes.
    public void pollSignStatus(PayCallback callback) {
        // Without a deduct id from startMonthlyDeduct, or without a callback, the method returns
        // without calling anything.
        if (TextUtils.isEmpty(deductId)) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (!TextUtils.isEmpty(deductId)) {
            // Each call builds its own single-thread scheduler. Calling this twice therefore
            // starts two independent polls, each with its own start time and callback.
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            long startTimeInMillis = System.currentTimeMillis();
            // The request parameters are built once and reused on every tick. The product id is
            // left out when no product has been stored.
            MonthlySignParams params = new MonthlySignParams();
            if (product != null) {
                params.setPid(product.productId);
            }
            params.setDeductId(deductId);
            params.setCountry(Locale.getDefault().getCountry());
            params.setLanguage(Locale.getDefault().getLanguage());
            params.setMac("00:00:5e:00:53:01");
            params.setPlatform(PayConstants.PLATFORM_ID);
            // Runs at once and then every 5000 ms. Each tick sends a new request without waiting
            // for the previous one, so several responses can be in flight at the same time.
            executor.scheduleAtFixedRate(
                    () -> RetrofitManager.getInstance()
                            .createService(OrderApi.class)
                            .queryMonthlySign(params)
                            .subscribeOn(Schedulers.from(MainThreadUtils.getWorkExecutor()))
                            .observeOn(Schedulers.from(MainThreadUtils.getMainExecutor()))
                            .subscribe(monthlySignResultResponse -> {
                                // shutdownNow stops further ticks but cannot recall requests
                                // already sent. Responses that arrive after a final callback are
                                // therefore ignored here, which prevents a second callback.
                                if (executor.isShutdown()) {
                                    return;
                                }
                                if (monthlySignResultResponse != null && monthlySignResultResponse.getData() != null) {
                                    MonthlySignResult monthlySignResult = monthlySignResultResponse.getData();
                                    // A successful reply ends the poll with onSuccess on pay
                                    // success, or with onCancel on cancel or failure. Any other
                                    // status keeps polling until the ten-minute limit, then
                                    // reports onError.
                                    if (monthlySignResult.success()) {
                                        if (monthlySignResult.data.paySuccess()) {
                                            callback.onSuccess();
                                            executor.shutdownNow();
                                        } else if (monthlySignResult.data.payCancel() || monthlySignResult.data.payFailed()) {
                                            callback.onCancel();
                                            executor.shutdownNow();
                                        } else {
                                            if (isTimedOut(startTimeInMillis)) {
                                                callback.onError();
                                                executor.shutdownNow();
                                            }
                                        }
                                    } else {
                                        // A reply that is not marked successful ends the poll at
                                        // once with onError, without waiting for the timeout.
                                        callback.onError();
                                        executor.shutdownNow();
                                    }
                                } else if (isTimedOut(startTimeInMillis)) {
                                    callback.onError();
                                    executor.shutdownNow();
                                }
                            }, throwable -> {
                                // Request errors are tolerated until the timeout. Only an error
                                // after ten minutes reports onError and stops the scheduler.
                                if (!executor.isShutdown() && isTimedOut(startTimeInMillis)) {
                                    callback.onError();
                                    executor.shutdownNow();
                                }
                            }),
                    0,
                    POLL_INTERVAL_MILLIS,
                    TimeUnit.MILLISECONDS
            );
        } else {
            callback.onError();
        }
    }

    // Polls the order status until a final state is reached or the timeout passes.
    public void pollOrderStatus(PayCallback callback) {
        // A null callback returns without action. Unlike pollSignStatus, a missing order reports
        // onError at once instead of returning without a call.
        if (callback == null) {
            return;
        }
        if (orderData == null || TextUtils.isEmpty(orderData.orderId)) {
            callback.onError();
            return;
        }
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        long startTimeInMillis = System.currentTimeMillis();
        // orderData.orderId is read on every tick. If startPay replaces orderData while this poll
        // runs, later requests query the new order.
        executor.scheduleAtFixedRate(
                () -> RetrofitManager.getInstance()
                        .createService(OrderApi.class)
                        .queryOrder(107, "00:00:5e:00:53:01", Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(), PayConstants.PLATFORM_ID, PayConstants.DEVICE_ID, orderData.orderId)
                        .subscribeOn(Schedulers.from(MainThreadUtils.getWorkExecutor()))
                        .observeOn(Schedulers.from(MainThreadUtils.getMainExecutor()))
                        .subscribe(orderStatusResponse -> {
                            if (executor.isShutdown()) {
                                return;
                            }
                            if (orderStatusResponse != null && orderStatusResponse.getData() != null) {
                                OrderStatus orderStatus = orderStatusResponse.getData();
                                if (orderStatus.success()) {
                                    if (orderStatus.data.paySuccess()) {
                                        callback.onSuccess();
                                        executor.shutdownNow();
                                    } else if (orderStatus.data.payCancel() || orderStatus.data.unpaid()) {
                                        callback.onCancel();
                                        executor.shutdownNow();
                                    } else {
                                        if (isTimedOut(startTimeInMillis)) {
                                            callback.onError();
                                            executor.shutdownNow();
                                        }
                                    }
                                } else {
                                    callback.onError();
                                    executor.shutdownNow();
                                }
                            } else if (isTimedOut(startTimeInMillis)) {
                                callback.onError();
                                executor.shutdownNow();
                            }
                        }, throwable -> {
                            // As in pollSignStatus, errors before the timeout leave the poll
                            // running.
                            if (!executor.isShutdown() && isTimedOut(startTimeInMillis)) {
                                callback.onError();
                                executor.shutdownNow();
                            }
                        }),
                0,
                POLL_INTERVAL_MILLIS,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * Takes effect for any start flow whose order response arrives after this call, because the
     * flag is read only at that point.
     */
    public void setResetBeforePay(boolean resetBeforePay) {
        this.resetBeforePay = resetBeforePay;
    }
}
