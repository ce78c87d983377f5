/*
 * Shows a dialog with the award count set through setAwardNum, a confirm button and a close icon,
 * and records show and click analytics events. onCreate inflates dialog_award_success, binds it
 * with ButterKnife, writes the number into the text view and logs the show event. The number must
 * therefore be set before the first show. Confirm and close both dismiss the dialog and differ
 * only in the click model they log. Taps on the cl_root layout are handled and ignored.
 */
package com.xiaomi.children.mine;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.children.R;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class AwardSuccessDialog extends BaseDialog implements FragmentHost {


    @BindView(R.id.tv_award_num)
    TextView mTvAwardNum;
    @BindView(R.id.btn_confirm)
    SuperButton mBtnConfirm;
    @BindView(R.id.iv_award_success_bg)
    ImageView mIvAwardSuccessBg;
    @BindView(R.id.iv_award_close)
    ImageView mIvAwardClose;

    /**
     * Defaults to 0, so a dialog shown without setAwardNum displays "0". Calling setAwardNum(3)
     * before show displays "3".
     */
    int awardNum;

    public AwardSuccessDialog(Context context) {
        super(context);
    }

    /**
     * Sends the same fields as the show event plus click_model. Its content label differs from the
     * one AwardFirstSuccessDialog sends, which keeps the two dialogs apart in the data.
     */
    private void trackClickEvent(String clickModel) {
        new TrackEventBuilder().setSectionName("活动")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("content", "无限卡非首次领取成功")
                .putString("click_model",clickModel)
                .trackEvent("window_click");
    }

    private void trackShowEvent() {
        new TrackEventBuilder().setSectionName("活动")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("content", "无限卡非首次领取成功")
                .trackEvent("window_show");
    }

    @Override
    public void initView() {

    }

    public void updateViews() {
        // mTvAwardNum is null until ButterKnife.bind runs, so calling this before onCreate throws.
        mTvAwardNum.setText(String.valueOf(awardNum));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate inflates the layout itself.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_award_success, null);
        ButterKnife.bind(this, root);
        setContentView(root);
        updateViews();
        initView();
        initListener();
        trackShowEvent();
    }

    @OnClick({R.id.btn_confirm, R.id.iv_award_close, R.id.cl_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Dismisses only while showing, and logs the click either way after the dismiss.
                if (isShowing()) {
                    dismiss();
                }
                trackClickEvent("确定");
                break;
            case R.id.iv_award_close:
                if (isShowing()) {
                    dismiss();
                }
                trackClickEvent("关闭");
                break;
            // cl_root has no bound field, only this handler, so its taps are consumed here with no
            // effect.
            case R.id.cl_root:
            default:
                break;
        }
    }

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }
}
