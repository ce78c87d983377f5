/*
 * Creates a UnionPay recharge order in two network steps. getConnection picks one of four paths
 * from the aggregated-pay flag and whether the session uses a fake account loader, and adds the
 * caller's sorted parameters. parseResultInSuccess reads chargeOrderId, url, mode and an optional
 * seType from the first response. It then fetches the real order string from url with a GET and
 * stores everything in the given OrderInfo2. A missing field, a failed redirect connection or an
 * empty redirect body each becomes a ResultException.
 */
package com.elrerel.sdk.channel.unionpay.task;

import android.content.Context;
import android.text.TextUtils;

import com.elrerel.sdk.common.CommonConstants;
import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.exception.PaymentException;
import com.elrerel.sdk.common.exception.ResultException;
import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.common.utils.MibiLog;
import com.elrerel.sdk.network.Connection;
import com.elrerel.sdk.network.ConnectionFactory;
import com.elrerel.sdk.task.RxBasePaymentTask;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建银联充值订单
 */
public class RechargeOrderTask extends RxBasePaymentTask<RechargeOrderTask.OrderInfo2> {

    public static final String LOG_TAG = "RxUnionPayTask";

    public static final String PATH_UNIONPAY = "p/recharge/unionPayApk";
    public static final String PATH_UNIONPAY_NA = "p/na/recharge/unionPayApk";

    public static final String PATH_UNIONMIPAY = "p/recharge/unionMipayApk";
    public static final String PATH_UNIONMIPAY_NA = "p/na/recharge/unionMipayApk";

    // 是否是聚合支付
    public boolean unionMiPay;

    /**
     * orderInfo is filled only by the redirect fetch, mode is later handed to the SDK as the
     * server environment, and seType matters only in aggregated mode.
     */
    public static class OrderInfo2 implements Serializable {
        public String orderInfo;
        public String chargeOrderId;
        public String mode;
        public String seType;
        public String url;
    }

    public RechargeOrderTask(Context context, Session session, boolean unionMiPay) {

        super(context, session, OrderInfo2.class);

        this.unionMiPay = unionMiPay;
    }

    @Override
    public Connection getConnection(SortedParameter sortedParameter) {

        Connection connection;

        // A session without a real account uses the "na" path variants over a no-account
        // connection; otherwise the session's account connection is used.
        if (mSession.isFakeAccountLoader()) {

            connection = ConnectionFactory.createNoAccountConnection(
                    getContext(), CommonConstants.getUrl(unionMiPay ? PATH_UNIONMIPAY_NA : PATH_UNIONPAY_NA));

        } else {

            connection = ConnectionFactory.createAccountConnection(
                    CommonConstants.getUrl(unionMiPay ? PATH_UNIONMIPAY : PATH_UNIONPAY), getSession());
        }

        connection.getParameter().addAll(sortedParameter);

        return connection;
    }

    @Override
    public void parseResultInSuccess(JSONObject jsonObject, OrderInfo2 orderInfo) throws PaymentException {
        super.parseResultInSuccess(jsonObject, orderInfo);

        try {
            orderInfo.chargeOrderId = jsonObject.getString("chargeOrderId");
            orderInfo.url = jsonObject.getString("url");
            orderInfo.mode = jsonObject.getString("mode");
            // optString yields an empty string when seType is absent, so it is not validated here.
            // The model rejects an empty seType only in aggregated mode.
            orderInfo.seType = jsonObject.optString("seType"); // 聚合支付必要参数

            // A missing key makes getString throw, and an empty value is caught here. Both end in
            // the same catch and become a ResultException.
            if (TextUtils.isEmpty(orderInfo.chargeOrderId)
                    || TextUtils.isEmpty(orderInfo.url)
                    || TextUtils.isEmpty(orderInfo.mode)) {

                throw new JSONException("invalid value for chargeOrderId , url , mode");
            }

        } catch (JSONException e) {

            MibiLog.d(LOG_TAG, "invalid result(json)");

            throw new ResultException(e);
        }

        MibiLog.d(LOG_TAG, "first step success, start redirect");

        // get redirect connection
        Connection redirectConn;

        try {

            // Any failure while building the redirect connection is wrapped the same way, so
            // callers see only ResultException.
            redirectConn = ConnectionFactory.createNoAccountConnection(mContext, orderInfo.url, false);

        } catch (Exception e) {

            MibiLog.d(LOG_TAG, "get redirect conn failed ", e);

            throw new ResultException(e);
        }

        redirectConn.setUseGet(true);

        // fetch orderInfo
        orderInfo.orderInfo = redirectConn.requestString();

        // An empty redirect body fails the whole task, because the SDK cannot start without an
        // order string.
        if (TextUtils.isEmpty(orderInfo.orderInfo)) {

            MibiLog.d(LOG_TAG, "can not get orderInfo by redirect");

            throw new ResultException("can not get orderInfo by redirect");
        }
    }
}
