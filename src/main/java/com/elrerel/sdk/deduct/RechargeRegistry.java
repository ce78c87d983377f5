/*
 * Maps channel names to Recharge instances that are built once for each Channel enum constant.
 * Each constant creates its Recharge class by reflection when the enum is initialized. The
 * singleton's constructor then indexes those same instances under the name each one reports from
 * getChannel(). Lookups and availability checks therefore share the same objects.
 */
package com.elrerel.sdk.deduct;

import android.content.Context;

import com.elrerel.sdk.component.recharge.Recharge;

import java.util.HashMap;

public class RechargeRegistry {
    private static final RechargeRegistry INSTANCE = new RechargeRegistry();

    private HashMap<String, Recharge> recharges = new HashMap<String, Recharge>();

    private RechargeRegistry() {
        for (Channel ch : Channel.values()) {
            // The key is the name the Recharge reports, not the enum constant name, so MIPAY is
            // stored under "MIPAYDEDUCT". Two classes reporting the same name would make the later
            // constant overwrite the earlier one.
            recharges.put(ch.getChannelName(), ch.getRecharge());
        }
    }

    public static RechargeRegistry getInstance() {
        return INSTANCE;
    }

    public Recharge getRecharge(String channel) {
        return recharges.get(channel);
    }

    public static String getAvailableChannels(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Channel ch : Channel.values()) {
            if (ch.getRecharge().available(context)) {
                // A comma goes only before the second and later names, so the result has no
                // leading or trailing comma and is empty when no channel is available.
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(ch.getChannelName());
            }

        }
        return sb.toString();
    }

    public enum Channel {
        ALIPAY(AliPayRecharge.class),
        MIPAY(MiPayDeductRecharge.class),
        WXPAY(WeChatPayRecharge.class);

        private Recharge recharge = null;

        Channel(Class<? extends Recharge> clz) {
            try {
                // newInstance needs an accessible no-arg constructor, and any failure is rethrown
                // unchecked, which aborts initialization of the whole Channel enum.
                this.recharge = clz.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        public Recharge getRecharge() {
            return recharge;
        }

        public String getChannelName() {
            return recharge.getChannel();
        }

    }
}
