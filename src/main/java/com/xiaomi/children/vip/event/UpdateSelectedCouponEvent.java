package com.xiaomi.children.vip.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/** Bus event of the coupon picker: the chosen coupon is to be sent back to the purchase page. */
public class UpdateSelectedCouponEvent implements LiveEvent {
}
