package com.xiaomi.children.vip.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Bus event of a membership change (a purchase or a redeemed code): true when the user is now a
 * member, which makes the VIP pages reload the member state.
 */
public class JoinMemberShipEvent implements LiveEvent {
    private final boolean vip;

    public JoinMemberShipEvent(boolean vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }
}
