package com.xiaomi.children.vip.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Bus event of the coupon picker: a coupon was chosen (true) or "no coupon" was (false), so the
 * other choice is cleared.
 */
public class SelectedCouponEvent implements LiveEvent {
    private final boolean selected;

    public SelectedCouponEvent(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
