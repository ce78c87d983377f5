/*
 * Integer result codes for this component. RESULT_OK and RESULT_CANCEL reuse Activity's values, -1
 * and 0. The rest run without gaps from 9800 to 9835, grouped under comments for user
 * verification, external payment, WeChat password-free deduction, QR codes and third-party
 * payment. Each value is distinct, so a caller can tell the outcome from the number alone.
 */
package com.elrerel.sdk.component;

public class ErrorCodes {

    /**
     * A result of 0 means cancel, not success, because success is -1.
     */
    public static final int RESULT_OK = android.app.Activity.RESULT_OK; // -1

    /** 通用错误码，继承自 Activity.RESULT_CANCELED，用户取消操作返回 0 **/
    public static final int RESULT_CANCEL = android.app.Activity.RESULT_CANCELED;

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private ErrorCodes() {
    }
    
    
    // 用户验证相关
    public static final int PROCESS_EXPIRED = 9800;
    public static final int ACCOUNT_FROZEN = 9801;
    public static final int NEED_SMS_CODE_CHECK = 9802;
    public static final int USER_CANCEL_INPUT_PWD = 9803;
    public static final int USER_CANCEL_MIPAY = 9804;
    public static final int ACCOUNT_CHANGED = 9805;
    public static final int BACK_PRESSED = 9806;
    public static final int NEED_BIND_PHONE = 9807;

    // 外部支付相关
    public static final int USER_CANCEL_ALIPAY = 9808;
    public static final int USER_CANCEL_WXPAY = 9809;
    
    /**
     * DEDUCT_SUCCESS sits between the external-payment and WeChat groups but continues the same
     * numbering.
     */
    public static final int DEDUCT_SUCCESS = 9810;

    // 微信免密
    public static final int DEDUCT_CANCEL = 9811; // 用户取消
    public static final int DEDUCT_INSTALL = 9812;
    public static final int SERVER_CHANNELS_EMPTY = 9813; // 服务器渠道列表为空
    public static final int DEDUCT_LOCAL_CHANNELS_EMPTY = 9814; // 本地签约列表空
    public static final int USER_CANCEL_CHECK_DEDUCT_ORDER = 9815; // 用户取消扣款结果查询
    public static final int DEDUCT_ORDER_NULL = 9816;
    public static final int DEDUCT_CHANNEL_NOT_IN_SERVER_CHANNELS = 9817; // 扣款渠道不在服务器渠道列表中
    public static final int DEDUCT_FAILED = 9818; // 扣款失败
    public static final int NO_DEDUCT_RECORD = 9819;
    public static final int SIGN_DEDUCT_SUCCESS = 9820; // 确认签约 & 扣款成功
    public static final int USER_CANCEL_CHECK_SIGN_DEDUCT_ORDER = 9821;
    public static final int SIGN_DEDUCT_CANCEL = 9822;
    public static final int SIGN_DEDUCT_FAILED = 9823;
    public static final int SIGN_DEDUCT_NO_WX_CALLBACK = 9824;

    /**
     * From here to 9830, the codes for WeChat launch failure and for UI and payment-type
     * cancellation have no group heading.
     */
    public static final int PAY_OPEN_WX_FAILED = 9825;
    public static final int UI_CANCEL = 9826;
    public static final int UI_ORDER_INFO_NULL = 9827;
    public static final int UI_RECHARGE_INFO_NULL = 9828;
    public static final int UI_BIND_PHONE_DIALOG_CANCEL = 9829;

    public static final int NA_SELECT_PAY_TYPE_CANCEL = 9830;

    // 二维码相关
    public static final int QR_CODE_CHANNEL_NOT_SUPPORTED = 9831;
    public static final int QR_CODE_ILLEGAL_ORDER_TYPE = 9832;

    // 第三方支付相关
    public static final int PARTNER_ORDER_INVALID = 9833; //合作方订单无效
    public static final int PARTNER_CHANNEL_INVALID = 9834; //指定的支付方式，不支持
    /**
     * 9835 is the highest value in use, so a new code should start at 9836 to avoid reusing a
     * number.
     */
    public static final int PARTNER_APP_KILLED = 9835; //合作方APP被回收
}
