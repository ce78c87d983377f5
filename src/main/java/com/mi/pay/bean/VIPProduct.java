/*
 * One purchasable VIP product shown as a list item, with prices as longs in hundredths that
 * formatPrice divides by 100. Several accessors parse the cpData JSON string afresh on every call:
 * getOriginalPrice, isMonthlyPayType and getAutoRenewText. getFormatDiscount and getSaveMoney
 * build on getOriginalPrice, while hasDiscount reads the cached originalPrice field.
 */
package com.mi.pay.bean;

import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPProduct implements MultiItemData, DataProtocol {

    public static final int VIEW_TYPE = 0;
    public static final int MONTHLY_PAY_TYPE = 101;

    public String cpData;
    public boolean isSelected;

    public long productId;
    public String productCode;
    public long realPrice;
    public String productName;
    public String unitDesc;
    public List<PayTypeSupport> payTypeList;
    public int priority;
    public PageExtra pageExtra;



    private static DecimalFormat sPriceDecimalFormat = new DecimalFormat("0.00");
    private static DecimalFormat sDiscountDecimalFormat = new DecimalFormat("0.0");

    /**
     * Stays -1 until getOriginalPrice runs, so hasDiscount only reflects cpData after that call.
     */
    private long originalPrice = -1;
    private String discountText;
    private int cpDataType;


    @Override
    public int getItemType() {
        return VIEW_TYPE;
    }

    @Override
    public boolean checkData() {
        return true;
    }

    /**
     * Example: 1990 gives remain 90, which ends in zero, so one decimal, "19.9"; 1999 gives
     * "19.99"; 2000 gives "20".
     */
    public String formatPrice(long price) {
        long remain = price % 100;
        long whole = price / 100;
        if (remain == 0) {
            return String.valueOf(whole);
        } else if (remain % 10 == 0) {
            return sDiscountDecimalFormat.format(whole + remain / 100f);
        } else {
            return sPriceDecimalFormat.format(whole + remain / 100f);
        }
    }

    public String getAutoRenewText() {
        String result = "";
        if (cpData != null) {
            // Null cpData returns an empty string, and a JSON parse failure returns a fixed
            // fallback text.
            try {
                JSONObject jsonObject = new JSONObject(cpData);
                result = jsonObject.optString("sub_title");
            } catch (JSONException e) {
                e.printStackTrace();
                result = "提示异常";
            }
        }
        return result;
    }

    public String getFormatDiscount() {
        // With an original price of zero or less, the previous discountText is returned unchanged;
        // that is null if it was never set.
        if (getOriginalPrice() > 0) {
            // Example: real 800 over original 1000 gives 80.0, which becomes "8"; real 850 gives
            // 85.0, which is scaled to "8.5".
            double discountD = realPrice * 100.0 / getOriginalPrice();
            if (discountD % 10 == 0) {
                discountD /= 10;
                // Equal prices give 100, then 10, which means no discount, so the text is cleared.
                if (discountD == 10) {
                    discountText = null;
                } else {
                    discountText = String.valueOf((int) discountD);
                }
            } else {
                discountD = 0.1 * discountD;
                discountText = sDiscountDecimalFormat.format(discountD);
            }
        }
        return discountText;
    }

    /**
     * optLong yields 0 for a missing key, so cpData without ui_origin_price gives 0; only null
     * cpData or a parse failure falls back to realPrice.
     */
    public long getOriginalPrice() {
        if (cpData != null) {
            try {
                JSONObject jsonObject = new JSONObject(cpData);
                originalPrice = jsonObject.optLong("ui_origin_price");
            } catch (JSONException e) {
                e.printStackTrace();
                originalPrice = realPrice;
            }
        } else {
            originalPrice = realPrice;
        }
        return originalPrice;
    }

    public long getSaveMoney() {
        return getOriginalPrice() - realPrice;
    }

    public boolean hasDiscount() {
        return originalPrice != realPrice;
    }

    /**
     * Null cpData keeps the previous cpDataType, which is 0 on a new object; a missing key also
     * gives 0, so only a type of exactly 101 counts.
     */
    public boolean isMonthlyPayType() {
        if (cpData != null) {
            try {
                JSONObject jsonObject = new JSONObject(cpData);
                cpDataType = jsonObject.optInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
                cpDataType = -1;
            }
        }
        return cpDataType == MONTHLY_PAY_TYPE;
    }

    public static class PageExtra implements DataProtocol {
        public String mainTitle;
    }

    public static class PayTypeSupport implements MultiItemData, DataProtocol {

        public static final int VIEW_TYPE = 0;

        public int id;
        public String name;
        public String iconUrl;
        public int priority;
        public int autorenewType;


        @Override
        public int getItemType() {
            return VIEW_TYPE;
        }

        @Override
        public boolean checkData() {
            return true;
        }
    }
}
