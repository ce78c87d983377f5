/*
 * Wraps the UnionPay SDK's secure-element query to decide whether Mi Pay can be used, and maps SDK
 * error descriptions to prompts. init queries only while sUnionMiPayAvailable is null and caches
 * the answer there. If that answer is false, init removes the "UNIONMIPAY" recharge channel from
 * RechargeManager, and later init calls reuse the cached value. release clears a static field of
 * UPPayAssistEx by reflection; the channel activity calls it whenever it returns a result.
 */
package com.elrerel.sdk.channel.unionpay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrerel.sdk.common.Client;
import com.elrerel.sdk.common.utils.MibiLog;
import com.elrerel.sdk.component.recharge.RechargeManager;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.unionpay.UPSEInfoResp;

import java.lang.reflect.Field;

public final class UnionPayUtil {

    public static final String TAG = "UnionPayUtil";

    /**
     * isNoCardError treats ERROR_NOT_READY as the no-card case.
     */
    public static final String ERROR_NOT_READY = "02";
    public static final String ERROR_TIMEOUT = "10";        // 硬件超时响应
    public static final String ERROR_NOT_SUPPORT = "01";        // 设备厂商不支持
    public static final String ERROR_TSM_NOT_INSTALLED = "04";        // 未安装可信服务
    /**
     * Matched against errorDesc. ignoreError accepts four of these (304, 305, 307 and 308), and
     * getPrompt maps the same four to localized messages.
     */
    public static final String ERR_DESC_NOT_LOGIN = "[ 304 ]";        // sec 控件还没有登录
    public static final String ERR_DESC_FIND_PHONE_CLOSE = "[ 305 ]";        // sec 查找手机服务没有开启
    public static final String ERR_DESC_NFC_NOT_SUPPORT = "[ 306 ]";        // 手机不支持 NFC 功能
    public static final String ERR_DESC_NFC_CLOSE = "[ 307 ]";        // 支持 NFC，但未打开
    public static final String ERR_DESC_DEFAULT_NOT_MIPAY = "[ 308 ]";        // 支持 NFC，已打开，但不是默认

    /**
     * mipayAvailable reports Mi Pay only when the SDK's seName and seType both equal these values.
     */
    public static final String MIPAY_SE_TYPE = "25";  // 该类型表示mipay
    public static final String MIPAY_SE_NAME = "Mi Pay";

    /**
     * Null until the first query answers, then the cached result. removeUnionMiPayRecharge unboxes
     * it, so it must be set before that method runs.
     */
    public static Boolean sUnionMiPayAvailable;

    /**
     * getSEPayInfo answers synchronously on non-MIUI devices; otherwise the answer comes from the
     * SDK's callback.
     */
    public interface ISEPayInfoQueryCallback {
        /**
         * 返回查询结果
         *
         * @param available 是否可用
         * @param noCard 是否无卡
         * @param errorCode 错误码
         * @param errorDesc 错误信息
         */
        public void onResult(boolean available, boolean noCard, String errorCode, String errorDesc);
    }

    public static void init(Context context){
        // With a cached answer, the SDK query is skipped and the removal is just applied again.
        if (sUnionMiPayAvailable!=null){
            removeUnionMiPayRecharge();
            return;
        }
        getSEPayInfo(context.getApplicationContext(), new ISEPayInfoQueryCallback() {
            @Override
            public void onResult(boolean available, boolean noCard, String errorCode, String errorDesc) {
                // Only the availability flag is cached; the noCard value and the error details are
                // dropped.
                sUnionMiPayAvailable = available;
                removeUnionMiPayRecharge();
            }
        });
    }

    public static void release(){
        try {
            // Sets the static field G of UPPayAssistEx to null through reflection; for a static
            // field, Field.set ignores its object argument, so passing the class works. Any
            // exception is only logged.
            Class<?> clazz = Class.forName("com.unionpay.UPPayAssistEx");
            Field declaredField = clazz.getDeclaredField("G");
            declaredField.setAccessible(true);
            declaredField.set(clazz,null);
            MibiLog.d(TAG,"release unionpay success");
        } catch (Exception e) {
            MibiLog.d(TAG,"release failed : " + e.getMessage());
        }
    }

    // get message for popup
    public static String getPrompt(Context context, String errorDesc){
        // Returns "" for a null context or an empty description. The four known descriptions map
        // to string resources; anything else, including "[ 306 ]", is returned unchanged. For
        // example, "[ 307 ]" yields the mibi_unionpay_error_nfc_close text.
        String promp = "";
        if (context == null || TextUtils.isEmpty(errorDesc)){
            MibiLog.d(TAG,"context is null ? " + (context==null));
            return promp;
        }
        switch (errorDesc) {
            case ERR_DESC_NOT_LOGIN:
                promp = context.getResources().getString(R.string.mibi_unionpay_error_unlogin);
                break;
            case ERR_DESC_FIND_PHONE_CLOSE:
                promp = context.getResources().getString(R.string.mibi_unionpay_error_find_phone_close);
                break;
            case ERR_DESC_NFC_CLOSE:
                promp = context.getResources().getString(R.string.mibi_unionpay_error_nfc_close);
                break;
            case ERR_DESC_DEFAULT_NOT_MIPAY:
                promp = context.getResources().getString(R.string.mibi_unionpay_error_mipay_undefault);
                break;
            default:
                promp = errorDesc;
        }
        return promp;
    }

    public static void removeUnionMiPayRecharge(){
        // Removes the channel only when the cached value is false; true leaves it registered.
        if (!sUnionMiPayAvailable){
            RechargeManager.get().removeRecharge("UNIONMIPAY");
            MibiLog.d(TAG,"remove unionmipay recharge");
        }
    }

    /**
     * 判断是否是开通了 mipay
     *
     * @param seName 支付方式
     * @param seType 支付方式类型
     * @return 是否是开通了 mipay
     */
    public static boolean mipayAvailable(String seName, String seType) {
        // For example, seName "Mi Pay" with seType "25" gives true, and any other type gives
        // false.
        return MIPAY_SE_NAME.equals(seName) && MIPAY_SE_TYPE.equals(seType);
    }

    /**
     * 判断是否可以忽略 NFC 错误
     *
     * @param errorDesc 错误信息
     * @return 是否可以忽略 NFC 错误信息
     */
    public static boolean ignoreError(String errorDesc) {
        // This is an exact string match, including the brackets and spaces, so "[304]" does not
        // count.
        return (ERR_DESC_NOT_LOGIN.equals(errorDesc) || ERR_DESC_FIND_PHONE_CLOSE.equals(errorDesc)
                || ERR_DESC_NFC_CLOSE.equals(errorDesc) || ERR_DESC_DEFAULT_NOT_MIPAY.equals(errorDesc));
    }

    /**
     * 是否当前无卡错误
     *
     * @param errorCode 错误码
     * @return 当前是否无卡
     */
    public static boolean isNoCardError(String errorCode) {
        return ERROR_NOT_READY.equals(errorCode);
    }

    /**
     * 当返回 onError 时，判断 mipay 是否可用
     *
     * @param seName 支付方式
     * @param seType 支付方式类型
     * @param errorCode 错误码
     * @param msg 错误信息
     * @return 是否可用("[ 304 ]" "[ 305 ]" "[ 307 ]" "[ 308 ]" 视为可用)
     */
    public static boolean mipayAvailableOnError(String seName, String seType, String errorCode, String msg) {
        // For example, "Mi Pay", "25", errorCode "02" and msg "x" give true through the no-card
        // code. The same pair with errorCode "10" and msg "[ 306 ]" gives false.
        return mipayAvailable(seName, seType) && (ignoreError(msg) || isNoCardError(errorCode));
    }

    /**
     * 查询当前是否可以使用银联 mipay
     *
     * @param context 上下文
     * @param callback 返回查询结果的回调
     * @return 调用 API 返回的结果
     */
    public static int getSEPayInfo(Context context, final ISEPayInfoQueryCallback callback) {
        // On a non-MIUI device the callback gets "unavailable" right away, and PARAM_ERROR is
        // returned without calling the SDK.
        if (!Client.isMiui()){
            if (callback != null) {
                callback.onResult(false, false, "", "");
            }
            MibiLog.d(TAG,"union-mipay not supported because not miui system");
            return UPSEInfoResp.PARAM_ERROR;
        }
        final long startTime = System.currentTimeMillis();
        // Returns whatever UPPayAssistEx.getSEPayInfo returns; the availability answer comes
        // through onResult or onError.
        return UPPayAssistEx.getSEPayInfo(context.getApplicationContext(), new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String seName, String seType, int status, Bundle extra) {
                MibiLog.d(TAG,"onResult costTime : " + (System.currentTimeMillis()-startTime));
                // Status and extra are not used; only the name and type pair decides.
                if (mipayAvailable(seName, seType)) {
                    MibiLog.d(TAG,"nfc mipay available");
                    if (callback != null) {
                        callback.onResult(true, false, "", "");
                    }
                } else {
                    MibiLog.d(TAG,"nfc mipay unavailable");
                    if (callback != null) {
                        callback.onResult(false, false,"", "nfc mipay unavailable");
                    }
                }
            }

            @Override
            public void onError(String seName, String seType, String errorCode, String errorDesc) {
                MibiLog.d(TAG,"onError costTime : " + (System.currentTimeMillis()-startTime));
                MibiLog.d(TAG,"getSEPayInfo failed code : " + errorCode + " ; desc : " + errorDesc);
                // 有些错误应该忽略（弹窗提示），视为 mipay 可用
                if (mipayAvailableOnError(seName, seType, errorCode, errorDesc)) {
                    // noCard is true only for errorCode "02". An ignorable description with any
                    // other code gives available true and noCard false.
                    boolean noCard = isNoCardError(errorCode);
                    MibiLog.d(TAG,"is no card error : " + noCard);
                    if (callback != null) {
                        callback.onResult(true, noCard, errorCode, errorDesc);
                    }
                } else {
                    MibiLog.d(TAG,"nfc mipay unavailable on error");
                    if (callback != null) {
                        callback.onResult(false, false, errorCode, errorDesc);
                    }
                }
            }
        });
    }
}
