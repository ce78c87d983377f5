/*
 * Sends one pay analytics event per call, built from a product, an order, a coupon and a pay
 * state.
 */
package com.mi.pay.util;

import com.mi.pay.bean.VIPProduct;
import com.mi.pay.constant.PayStates;
import com.xiaomi.businesslib.instance.TrackEvents;

public final class StatReporter {
    /**
     * @see PayStates.State 支付状态
     */
    public static void reportPayResult(@PayStates.State String state, VIPProduct info, String orderId, String couponId, String errorCode) {

        // Every product field of the event comes from info, so a null product sends nothing.
        if( info == null){
            return;
        }
        // coupon is origPrice minus realPrice. For example, origPrice 3000 and realPrice 2500 give
        // 500, and equal prices give 0.
        new TrackEvents.EventBuilder()
                .setTip("115.18.0.1.2940")
                .putString("state",state)
                .setProductId(String.valueOf(info.productId))
                .setProductName(info.productName)
                .setProductPrice(info.origPrice)
                .putString("product_code", info.productCode)
                .setRealPrice(info.realPrice)
                .putNumber("coupon",info.origPrice-info.realPrice)
                .putString("coupon_id",couponId)
                .putString("order_id",orderId)
                .putString("error_code",errorCode)
                .trackNonEmpty("pay");
    }
}
