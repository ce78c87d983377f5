/*
 * Response data for the product list. It holds the current VIP state, a page id, the products and
 * the monthly signing info. Gson binds each field by its field name.
 */
package com.mi.pay.bean.response;

import com.mi.pay.bean.SignStatus;
import com.mi.pay.bean.VIPProduct;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

/**
 * VIP会员 商品
 */
public class VipData implements DataProtocol {
    public VipStatus vipStatus;//当前会员状态
    public int pageId;
    public List<VIPProduct> data;

    public SignStatus signStatus; // 包月信息

    /*
    vip 信息
     */
    public static class VipStatus implements DataProtocol {
        public int vipType; //会员类型
        public long dueTime; //有效期
        public boolean hasVip; //是否有VIP

        /**
         * The child membership has its own due time and flag, separate from vipType, dueTime and
         * hasVip.
         */
        public long childVipDueTime;
        public boolean hasChildVip;
    }
}
