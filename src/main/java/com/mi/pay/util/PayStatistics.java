/*
 * Sends one tracking event per change in the payment flow's state, with the fields drawn from the
 * product and the order.
 */
package com.mi.pay.util;

import com.mi.pay.bean.VIPProduct;
import com.mi.pay.constant.PayState;
import com.xiaomi.statistic.param.TrackEventBuilder;

/**
 * 埋点统计相关
 */
public final class PayStatistics {

    /**
     * 上报支付交易流程相关事件
     *
     * @param state      状态
     * @param product    交易商品信息
     * @param orderId    交易订单ID
     * @param couponCode 优惠码
     * @param errorCode  错误码
     */
    public static void reportPayEvent(@PayState.StateValue String state, VIPProduct product,
                                      String orderId, String couponCode,
                                      String errorCode) {

        // Without a product, nothing is reported, since price, name and code all come from it.
        if (product == null) return;

        TrackEventBuilder builder = new TrackEventBuilder()
                .setTip("115.18.0.1.2940")
                .putString("state", state)
                .setProductId(String.valueOf(product.productId))
                .setProductName(product.productName)
                .setProductPrice(product.getOriginalPrice())
                .putString("product_code", product.productCode)
                .setRealPrice(product.realPrice)
                .putNumber("coupon", product.getOriginalPrice() - product.realPrice)
                .putString("coupon_id", couponCode)
                .putString("order_id", orderId)
                .putString("error_code", errorCode);

        // All collected fields are sent under the event name pay.
        builder.trackEvent("pay");
    }
}
