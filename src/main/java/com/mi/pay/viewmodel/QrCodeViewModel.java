/*
 * Drives the tablet purchase and account-login QR flows. It builds QR page URLs from an
 * environment name, creates a tablet order through a Retrofit service, and polls HTTP endpoints,
 * posting each outcome as a Resource to a LiveData returned to the caller. A two-thread scheduler
 * runs the polling work. One ScheduledFuture field holds whichever loop is active and one Call
 * field holds the latest blocking request, so starting a login poll or a pay poll cancels the
 * earlier loop through these fields. Each request returns a new LiveData, and onCleared cancels
 * all work and then shuts the scheduler down.
 */
package com.mi.pay.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.google.gson.Gson;
import com.mi.pay.bean.LoginQrCode;
import com.mi.pay.bean.MiAccountInfo;
import com.mi.pay.bean.ShortKey;
import com.mi.pay.bean.TabletOrderInfo;
import com.mi.pay.bean.TabletOrderResult;
import com.mi.pay.bean.VIPProduct;
import com.mi.pay.bean.response.PayResultQrCode;
import com.mi.pay.api.QrCodeApi;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.device.AppInfo;
import com.lanmera.baseutil.AppContext;
import com.mi.pay.constant.PayConstants;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.library.thread.DeviceUtils;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.library.thread.LocaleUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.json.JsonUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the active polling task and the latest blocking HTTP call as instance state, so flows
 * started on the same instance share and replace them.
 */
public class QrCodeViewModel extends BaseViewModel {
    private final String TAG = "QrCodeViewModel";

    //支持环境 debug ,qa,prelease,release
    public static final String TEST_H5_URL = UrlConfig.host("http://h5-test.store.example");
    public static final String PRE_H5_URL = UrlConfig.host("https://pre-h5.store.example");
    public static final String H5_URL = UrlConfig.host("https://h5.store.example");
    //平板
    private static final String SHORT_KEY_CREATE_PATH = "/store/pricetag/shortkey/create";
    private static final String SHORT_KEY_PATH = "/store/pricetag/shortkey/";

    private static final String ORDER_CHECK_PATH = "/store/pricetag/order/check/";

    //公共账号结果返回信息
    final String RESPONSE_START_MARKER = "&&&START&&&";

    //动态码的轮询默认是5分钟
    public static final String LOGIN_URL = UrlConfig.host("https://account.xiaomi.com/longPolling/loginUrl");
    public static final String PREVIEW_LOGIN_URL = "http://account-preview.example/longPolling/loginUrl";
    public static final String STAGING_STS_URL = "http://kids-staging.example/api/login/sso/sts";
    public static final String PRE_STS_URL = "https://kids-pre.example/api/login/sso/sts";
    public static final String PROD_STS_URL = "https://kids.example/api/login/sso/sts";
    public static final String SERVICE_ID = "YOUR_SERVICE_ID";

    /**
     * Latest blocking request started by monitorLoginResult or a pay-poll round; it is written
     * under this instance's monitor and cleared by cancelHttpCall, so only the most recent call
     * can be aborted.
     */
    private Call httpCall;
    /**
     * Handle of the one active fixed-rate loop, either login QR or pay result; null means no loop,
     * and that is what lets a new loop be scheduled.
     */
    private ScheduledFuture<?> pollingFuture;

    /**
     * Two threads let the long login-result request run alongside a polling loop.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);

    /**
     * Maps the environment name to an H5 host; debug and qa share the test host. Any other value,
     * null included, yields an empty string, so callers build a bare path such as
     * /store/pricetag/shortkey/abc.
     */
    private String resolveBaseUrl(String env) {
        if ("debug".equals(env) || "qa".equals(env)) {
            return TEST_H5_URL;
        } else if ("prelease".equals(env)) {
            return PRE_H5_URL;
        } else if ("release".equals(env)) {
            return H5_URL;
        } else {
            return "";
        }
    }

    //关闭资源
    private void shutdownScheduler(){
        if(scheduler != null){
            // shutdownNow interrupts running tasks and drops queued ones; later schedule or
            // execute calls on this executor are rejected.
            scheduler.shutdownNow();
        }
    }

    //取消网络请求
    private synchronized void cancelHttpCall() {
        // Synchronized on the instance, matching the synchronized(this) blocks in the worker
        // lambdas, so storing a call on a worker thread and cancelling it from another thread
        // don't interleave.
        if (httpCall != null) {
            httpCall.cancel();
            httpCall = null;
        }
    }

    //取消所有的请求
    private void cancelAllTasks() {
        // Stops both the in-flight request and the polling loop; used when a pay poll starts, when
        // payment succeeds and when the view model is cleared.
        cancelHttpCall();
        cancelPolling();
    }

    private void cancelPolling() {
        if (pollingFuture != null) {
            // cancel(true) also interrupts the loop's thread if a round is running; nulling the
            // field lets getLoginQrCode or monitorPayResult schedule a new loop.
            pollingFuture.cancel(true);
            pollingFuture = null;
        }
    }

    /**
     * 平板下单，生成 shortKey
     *
     * @param env
     * @param payTypes     所有支持的订单支持方式列表
     * @param productId
     * @param price
     *
     * @return
     */
    public LiveData<Resource<TabletOrderResult>> createTabletOrder(String env,
                                                                      int fromRight,
                                                                      int code,
                                                                      String pcode,
                                                                      String userId,
                                                                      String ticket,
                                                                      int codes,
                                                                      List<VIPProduct.PayTypeSupport> payTypes,
                                                                      String productId,
                                                                      long price) {
        // Each call gets its own LiveData, so results of earlier orders never reach this observer.
        MediatorLiveData<Resource<TabletOrderResult>> liveData = new MediatorLiveData<>();
        String priceTag = resolveBaseUrl(env) + SHORT_KEY_CREATE_PATH;
        TabletOrderInfo rb = new TabletOrderInfo();
        rb.deviceID = PayConstants.DEVICE_ID;
        rb.platform = RefStore.isPad(AppContext.get()) ? 13304 : 13301;
        rb.sdk_version = com.lanmera.baseutil.device.DeviceUtils.getSdkVersion() + "";
        rb.language = LocaleUtils.getLanguage3();
        rb.country = LocaleUtils.getCountry3();
        // codever is the caller's codes value plus 366, sent as text; for example, codes 10 gives
        // "376".
        rb.codever = (codes + 366) + "";
        // products is a JSON object string for a single item with quantity fixed at 1; if a put
        // fails, the partly filled object is still sent.
        JSONObject product = new JSONObject();
        try {
            product.put("id", productId);
            product.put("quantity", 1);
            product.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rb.products = product.toString();
        rb.sn = "unknow";
        rb.pcode = pcode;
        rb.userid = userId;
        rb.mac = DeviceUtils.getMacAddress(AppContext.get());
        rb.biz = 107;
        rb.renew = 1;
        // Timestamp in whole seconds, not milliseconds.
        rb.ts = (System.currentTimeMillis() / 1000);
        rb.payParamMiCoupon = ticket;
        rb.bizChannel = "ANDROID_PAD";
        List<Object> payTypeList = new ArrayList<>();
        // Each pay type becomes a map of string values for payTypeId and autorenew_type; null or
        // empty payTypes sends an empty list.
        if (payTypes != null && payTypes.size() > 0) {
            for (int i = 0; i < payTypes.size(); i++) {
                VIPProduct.PayTypeSupport support = payTypes.get(i);
                Map<String, String> map = new HashMap<>();
                map.put("payTypeId", support.id + "");
                map.put("autorenew_type", support.autorenewType + "");
                payTypeList.add(map);
            }
        }
        rb.payTypeList = payTypeList;
        Gson gson = new Gson();
        String jsonBody = gson.toJson(rb);
        // The request runs on the work executor and the result is delivered on the callback
        // executor; fromRight and code are passed to createShortKey unchanged.
        RetrofitManager.getInstance().createService(QrCodeApi.class).createShortKey(priceTag, jsonBody, fromRight, code)
                .subscribeOn(Schedulers.from(MainThreadUtils.getWorkExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getCallbackExecutor()))
                .subscribe(new Consumer<ShortKey>() {
                    @Override
                    public void accept(ShortKey result) throws Exception {
                        // A null result posts nothing, leaving the LiveData without a value.
                        if (result != null) {
                            if (result.status == 0) {
                                String data = result.data;
                                // data is parsed as text, not JSON: shortKey runs from after
                                // "shortKey=" to the first comma, and callback runs from after
                                // "callback=" to the last "}". For {shortKey=abc,callback=xyz},
                                // indices 10 to 13 give abc and 23 to 26 give xyz. An exception
                                // thrown here is routed by RxJava to the error consumer below.
                                String short_key = data.substring(data.indexOf("shortKey=") + "shortKey=".length(), data.indexOf(","));
                                String callback = data.substring(data.indexOf("callback=") + "callback=".length(), data.lastIndexOf("}"));
                                TabletOrderResult orderResult = new TabletOrderResult();
                                orderResult.shortKey = short_key;
                                orderResult.callback = callback;
                                liveData.postValue(Resource.success(orderResult));
                            } else {
                                // A non-zero status becomes an error carrying that status code.
                                liveData.postValue(Resource.error(new HttpException("server error", result.status)));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing failures both arrive here as a wrapped Throwable.
                        liveData.postValue(Resource.error(new HttpException(throwable)));
                    }
                });
        return liveData;
    }

    /**
     * 支付二维码地址
     * @param env
     * @param shortKey
     * @return
     */
    public String buildPayQrCodeUrl(String env, String shortKey) {
        // shortKey is appended as a path segment without encoding; for release and abc this gives
        // the H5 host followed by /store/pricetag/shortkey/abc.
        String path = resolveBaseUrl(env) + SHORT_KEY_PATH + shortKey;
        Logger2.i("QrCodeViewModel","genPayQrCode url = "+path);
        return path;
    }

    /**
     * vip 中tab 页面的二维码地址
     * @param env
     * @param vipType
     * @param redirectUrl
     * @return
     */
    public String buildQrCodeUrl(String env, String vipType, String redirectUrl) {
        // Query values other than redirectUrl are appended unencoded.
        String path = resolveBaseUrl(env) +  "/mobile/ottPricePageReport";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(path);
        stringBuilder.append( "?");
        // Same platform code choice as in createTabletOrder.
        stringBuilder.append("plt=").append(RefStore.isPad(AppContext.get()) ? 13304 : 13301);
        stringBuilder.append("&");
        stringBuilder.append("app_vsn=").append(AppInfo.getVersionName());
        stringBuilder.append("&");
        stringBuilder.append("device_id=").append(PayConstants.DEVICE_ID);
        stringBuilder.append("&");
        stringBuilder.append("vip_type=").append(vipType);
        stringBuilder.append("&");
        String encodeRedirect = redirectUrl;
        // A null redirectUrl skips encoding, and StringBuilder then writes the text null.
        if (redirectUrl != null) {
            try {
                encodeRedirect = URLEncoder.encode(redirectUrl, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        stringBuilder.append("redirectUrl=").append(encodeRedirect);
        Logger2.i(TAG,"genQrCodeUrl = " + stringBuilder.toString());
        return stringBuilder.toString();
    }


    /**
     * 获取登录二维码
     *
     * @param isPreference   是否是预览环境
     * @param sid
     * @param callback
     * @param encodeCallback
     * @return
     */
    public LiveData<Resource<LoginQrCode>> getLoginQrCode(boolean isPreference, String sid, String callback, String encodeCallback, String cCallback) {
        // Stops any running loop, login or pay, before building a new one; the old loop's LiveData
        // receives no further values.
        cancelPolling();//取消轮训
        MediatorLiveData<Resource<LoginQrCode>> liveData = new MediatorLiveData<>();
        String url = isPreference ? PREVIEW_LOGIN_URL : LOGIN_URL;
        String encodeCall = callback;

        try {
           // Only callback is percent-encoded; encodeCallback and cCallback are appended exactly
           // as given.
           encodeCall = URLEncoder.encode(callback,"UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("?");
        builder.append("sid=").append(sid);
        builder.append("&callback=").append(encodeCall);
        builder.append("&csid=").append(encodeCallback);
        builder.append("&ccallback=").append(cCallback);
        Logger2.i(TAG,"getLoginQrCode url = "+builder.toString());
        // cancelPolling has just cleared the field, so a new loop starts unless another thread set
        // one in between.
        if (pollingFuture == null) {
            // The first request runs at once, then every 5 minutes; each round posts to the same
            // LiveData, so observers see the latest QR code.
            pollingFuture = scheduler.scheduleAtFixedRate(() -> {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(builder.toString()).build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                    // Responses other than 200 post nothing and the loop keeps going; IOExceptions
                    // are only printed, so a failed round posts no value.
                    if (response.code() == 200) {
                        String result = response.body().string();
                        Logger2.d(TAG,result);
                        if (result.startsWith(RESPONSE_START_MARKER))
                            result = result.substring(RESPONSE_START_MARKER.length());
                        // An empty body after stripping posts an error, but the loop continues to
                        // the next round.
                        if (!TextUtils.isEmpty(result)) {
                            LoginQrCode qrCode = JsonUtils.fromJson(result, LoginQrCode.class);
                            liveData.postValue(Resource.success(qrCode));
                        } else {
                            liveData.postValue(Resource.error(new HttpException("没有正确返回内容")));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        response.body().close();
                    }
                }
            }, 0, 5, TimeUnit.MINUTES);
        }
        return liveData;
    }


    /**
     * Makes one long request to the given URL instead of a loop, and posts the parsed account info
     * on a 200 response.
     */
    public LiveData<Resource<MiAccountInfo>> monitorLoginResult(String url) {
        Logger2.d(TAG,"monitorLoginQrCodeResult url  = " + url);
        // Aborts any earlier login-result or pay-round request, so only this one stays
        // cancellable.
        cancelHttpCall();

        MediatorLiveData<Resource<MiAccountInfo>> liveData = new MediatorLiveData<>();
        scheduler.execute(() -> {
            Response response = null;
            try {
                OkHttpClient.Builder newBuilder = new OkHttpClient.Builder();
                // All four timeouts are 5 minutes, matching the login QR polling period, so the
                // server can hold the request open that long.
                newBuilder.connectTimeout(5, TimeUnit.MINUTES);
                newBuilder.readTimeout(5, TimeUnit.MINUTES);
                newBuilder.writeTimeout(5, TimeUnit.MINUTES);
                newBuilder.callTimeout(5, TimeUnit.MINUTES);

                OkHttpClient client = newBuilder.build();
                Request request = new Request.Builder().url(url).build();
                // A new Call is built for this request.
                // Keeping it in the field lets later cancel calls abort this request.
                Call call = client.newCall(request);
                // Inside the lambda, this is the view model, so this block uses the same monitor
                // as cancelHttpCall.
                synchronized (this) {
                    httpCall = call;
                }
                response = call.execute();
                // A non-200 status posts nothing.
                if (response.code() == 200) {
                    String result = response.body().string();
                    // 返回内容含登录凭证，不输出到日志
                    Logger2.d(TAG,"login result received");
                    if (result.startsWith(RESPONSE_START_MARKER)) {
                        result = result.substring(RESPONSE_START_MARKER.length());
                    }
                    MiAccountInfo qrCode = JsonUtils.fromJson(result, MiAccountInfo.class);
                    liveData.postValue(Resource.success(qrCode));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Cancelled and failed calls land here; the HttpException wraps the exception's
                // cause, not the exception itself.
                liveData.postValue(Resource.error(new HttpException(e.getCause())));
            } finally {
                if (response != null) {
                    response.body().close();
                }
            }
        });
        return liveData;
    }

    public LiveData<Resource<PayResultQrCode.DataBean>> monitorPayResult(String env, String shortKey, int renew ){
        // Clears the pending request and any loop, login included, so this pay loop becomes the
        // only one.
        cancelAllTasks();
        //B端支付轮询的监听
        String path = resolveBaseUrl(env)+ ORDER_CHECK_PATH + shortKey;
        StringBuilder builder = new StringBuilder();
        builder.append(path);
        builder.append( "?");
        builder.append("isRenew=").append(renew);
        builder.append("&");
        builder.append("shortKey=").append(shortKey);

        MediatorLiveData<Resource<PayResultQrCode.DataBean>> dataBeanMediatorLiveData = new MediatorLiveData<>();
        if (pollingFuture == null) {
            // Runs at once, then every 5 seconds; rounds never overlap because a fixed-rate task
            // waits for the previous run to finish.
            pollingFuture = scheduler.scheduleAtFixedRate(() -> {
                Logger2.d(TAG,"monitorPayQrCodeResult url  = " + builder.toString());
                // httpCall is shared, so this also aborts a pending monitorLoginResult request.
                cancelHttpCall();
                Response response = null;
                try {
                    OkHttpClient client = new OkHttpClient.Builder().build();
                    Request request = new Request.Builder().url(builder.toString()).build();
                    Call call = client.newCall(request);
                    synchronized (this) {
                        httpCall = call;
                    }
                    response = call.execute();
                    if (response.code() == 200) {
                        String result = response.body().string();
                        Logger2.d(TAG, "body = " + result);
                        PayResultQrCode resultQrCode = JsonUtils.fromJson(result, PayResultQrCode.class);
                        // A null parse result posts nothing for this round.
                        if (resultQrCode != null) {
                            PayResultQrCode.DataBean dataBean = resultQrCode.data;
                            if (resultQrCode.status == 0 && dataBean != null) {
                                // && binds before ||, so success means sign_result 1 with
                                // sign_pay_result 3, or result 3 alone; for example, sign_result 0
                                // with result 3 still succeeds. After posting success, the loop
                                // stops itself through cancelAllTasks.
                                if (dataBean.sign_result == 1 && dataBean.sign_pay_result == 3 || dataBean.result == 3) {
                                    //签约或购买成功
                                    dataBeanMediatorLiveData.postValue(Resource.success(resultQrCode.data));
                                    //释放资源
                                    cancelAllTasks();
                                }
                            } else {
                                //失败error信息一直轮询显示
                                dataBeanMediatorLiveData.postValue(Resource.error(new HttpException(resultQrCode.status_msg, resultQrCode.status)));
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Each failed round posts an error, but the loop keeps polling.
                    dataBeanMediatorLiveData.postValue(Resource.error(new HttpException(e.getCause())));
                } finally {
                    if (response != null) {
                        response.body().close();
                    }
                }
            }, 0, 5, TimeUnit.SECONDS);
        }
        return dataBeanMediatorLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Work is cancelled before the scheduler shuts down; after that, any call on this instance
        // that schedules work is rejected.
        cancelAllTasks();
        shutdownScheduler();
    }
}
