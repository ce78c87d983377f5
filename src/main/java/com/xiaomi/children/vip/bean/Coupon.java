/*
 * Coupon data that is received through DataProtocol and bound as a list item through BindableData.
 * Its view type is set at construction or later by setViewType. Money amounts fee and orderFee
 * arrive in hundredths and the getters divide them by 100. getSupportPids turns the
 * comma-separated supportPids text into a list of longs, and isValidForProduct compares a price
 * with the raw orderFee.
 */
package com.xiaomi.children.vip.bean;

import android.text.TextUtils;

import com.xiaomi.businesslib.view.refresh.adapter.multi.BindableData;
import com.xiaomi.commonlib.http.DataProtocol;
import com.xiaomi.library.thread.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Coupon implements DataProtocol, BindableData {
    public static final int VIEW_TYPE = 0;
    /**
     * Returned by getItemType; it is 0 unless the int constructor or setViewType changes it.
     */
    private int viewType = VIEW_TYPE;

    public String name;
    public String linkAddress;
    public String linkAddressIcntv;

    public String useDesc;
    public int status; // 账号下券的状态，5-快过期
    public String remind;

    public long fee;
    public Long orderFee;
    public String startTime;
    public String endTime;
    public String conditionDesc; // 使用条件说明

    public int bigBizTypeId;
    public String supportPids; // 适用pid，逗号分隔
    public String code;

    // 是否选中
    public boolean isSelected;
    public String couponBatchNo;
    public String couponBatchName;

    public List<Long> applicablePids;

    public Coupon(int view_type) {
        viewType = view_type;
    }

    public Coupon() {
        viewType = VIEW_TYPE;

    }
    /**
     * Matches only a non-empty string made entirely of digits and commas; a null supportPids is
     * tested as an empty string and so fails.
     */
    private boolean isValidPids() {
        String regex = "^[0-9,]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(supportPids == null ? "" : supportPids);
        boolean isMatched = matcher.matches();
        return isMatched;
    }

    @Override
    public boolean checkData() {
        return true;
    }
    public String getDeadline() {
        return this.startTime + "-" + this.endTime;
    }
    public long getFee() {
        // Integer division drops the remainder, so a fee of 1999 gives 19.
        return fee / 100;
    }
    @Override
    public int getItemType() {
        return viewType;
    }
    public long getOrderFee() {
        // A missing orderFee yields 0 instead of failing on unboxing; 5000 gives 50.
        return orderFee != null ? orderFee / 100 : 0;
    }
    public List<Long> getSupportPids() {
        List<Long> pids = new ArrayList<>();
        boolean validPids = isValidPids();
        if (validPids) {
            // Empty pieces from doubled or trailing commas are skipped below, so "1,,2," gives [1,
            // 2]; Long.parseLong can still throw for a digit run too long for a long.
            String[] split = supportPids.split(",");
            for (String splitPid : split) {
                if (!TextUtils.isEmpty(splitPid)) {
                    pids.add(Long.parseLong(splitPid));
                }
            }
        }
        return pids;
    }
    public String getUseDescription() {
        String regex = "^[0-9,]+$";
        String testInput = "2100;";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(testInput);
        boolean isMatched = matcher.matches();
        Logger2.debug("coupon", "" + isMatched);
        // Uses the truncated whole-unit value from getFee, so a fee of 550 shows as 5.
        return getFee() + "元代金券";
    }

    /**
     * The minimum spend: the coupon applies to a price (in cents, as orderFee) of at least
     * orderFee; with no orderFee, to any price.
     */
    public boolean isValidForProduct(long price) {
        return orderFee == null || price >= orderFee;
    }

    public boolean isAboutToExpire() {
        // Only status 5 marks a coupon as about to expire; every other status returns false.
        if (status == 5) {
            return true;
        } else {
            return false;
        }
    }
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
