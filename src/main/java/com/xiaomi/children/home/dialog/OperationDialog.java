/*
 * Promotional dialog with two modes, login and award, chosen by type before it is shown. onCreate
 * inflates and binds the views and then calls onPageStart, which draws the background and title
 * for the current mode. In login mode, the button either queries award status right away or signs
 * in first and queries on success. A query that finds an unclaimed, active award switches the
 * dialog to award mode in place and redraws it. In award mode, the button sends the claim request,
 * shows the result as a toast and dismisses. Call setType and setAwardBean before the first show,
 * because onCreate renders immediately.
 */
package com.xiaomi.children.home.dialog;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseapp.base.BaseDialog;
import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.baseutil.device.ToastUtils;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.adapter.ItemActionListener;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.children.R;
import com.xiaomi.children.home.OperationModel;
import com.xiaomi.children.home.beans.AwardBean;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.OrientationUtils;

/**
 * ================================================
 * com.xiaomi.children.home.dialog
 * <p>
 * 运营弹窗
 * ================================================
 */
public class OperationDialog extends BaseDialog implements ItemActionListener {
    
    /**
     * Log tag used by the dismiss listener.
     */
    private static String tag = "OperationDialog";
    
    public static int TYPE_LOGIN = 1;
    public static int TYPE_AWARD = 2;
    
    /**
     * Defaults to 0, which matches neither mode. onPageStart then draws nothing and a click only
     * sends tracking.
     */
    int type;
    
    /**
     * Set in onCreate. It scopes the OperationModel view model and owns the lifecycle of the
     * LiveData observers.
     */
    AppActivity activity;
    
    /**
     * Drives the award-mode visuals, and its userVipStatus becomes the type field of claim
     * tracking.
     */
    AwardBean awardBean;
    
    @BindView(R.id.cl_operation_bg)
    ConstraintLayout mClOperationBg;
    @BindView(R.id.tv_operation_title)
    TextView mTvOperationTitle;
    @BindView(R.id.btn_get)
    SuperButton mBtnGet;
    
    public OperationDialog(Context context) {
        super(context);
    }
    
    @Override
    protected int getLayoutResId() {
        // Returns 0 because onCreate inflates R.layout.dialog_operation itself and sets it as the
        // content view.
        return 0;
    }
    
    @Override
    public void onPageEnd() {
        // Fires on every dismiss, whether the user closes the dialog or it closes after a result.
        // signInObserver was added with observeForever, so only this removal detaches it from the
        // bus.
        setOnDismissListener(dialog -> {
            Logger2.info(tag, "onDismiss");
            LiveEventBus.get(AccountEvent.SignIn.class).removeObserver(signInObserver);
            new TrackEvents.EventBuilder().setTipBySecond("115.3.2.1.2948", String.valueOf(getUserStatus()))
                    .setElementName("关闭")
                    .setState(String.valueOf(getUserStatus())).trackClick();
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before onPageStart, because onPageStart writes to the bound
        // views. The cast assumes the host is an AppActivity.
        View inflate = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_operation, null);
        ButterKnife.bind(this, inflate);
        activity = ((AppActivity) activityRef.get());
        setContentView(inflate);
        onPageStart();
        onPageEnd();
        onReset2();
        applyImmersiveFlags();
    }
    
    @Override
    public void onClick(View v) {
    
    }
    
    @OnClick(R.id.btn_get)
    public void onViewClicked() {
        // Checks the network before branching, so nothing is requested or tracked while offline.
        if (!CrashInitializer.isNetworkConnected()) {
            ToastUtils.showToast(R.string.no_network_tip);
            return;
        }
        if (type == TYPE_LOGIN) {
            if (Account.INSTANCE.isLogin()) {
                observeAwardStatus();
            } else {
                // The observer is added before login starts so that the sign-in event is not
                // missed. It stays registered until the dialog is dismissed.
                LiveEventBus.get(AccountEvent.SignIn.class).observeForever(signInObserver);
                Account.INSTANCE.login();
            }
        } else if (type == TYPE_AWARD) {
            observeReceiveResult();
            
        }
        // The user status is read after the branch runs. A login that has not finished yet still
        // reports 0.
        new TrackEvents.EventBuilder().setTipBySecond("115.3.2.1.2948", String.valueOf(getUserStatus()))
                .setElementName("立即领取")
                .setState(String.valueOf(getUserStatus())).trackClick();
    }
    
    /**
     * Treats only status 0 as a successful sign-in. It then runs the same award query as a user
     * who is already logged in.
     */
    private Observer<AccountEvent.SignIn> signInObserver = in -> {
        if (in.getStatus() == 0) {
            observeAwardStatus();
        }
    };
    
    @Override
    public void onReset2() {
    
    }
    
    @Override
    public void onPageStart() {
        if (type == TYPE_LOGIN) {
            SettingBean setting = SettingManager.getInstance().getSetting();
            mClOperationBg.setBackgroundResource(R.drawable.ic_operation_3);
            if (setting != null) {
                mTvOperationTitle.setText(setting.awardDialogText);
            } else {
                mTvOperationTitle.setText(R.string.home_award_not_login_title);
            }
        } else if (type == TYPE_AWARD) {
            // Returns before reportExposure, so award mode without a bean records no exposure.
            if (awardBean == null) {
                return;
            }
            if (awardBean.userVipStatus) {
                mClOperationBg.setBackgroundResource(R.drawable.ic_operation_1);
            } else {
                mClOperationBg.setBackgroundResource(R.drawable.ic_operation_2);
            }
            mTvOperationTitle.setText(awardBean.awardDialogText);
        }
        reportExposure();
    }
    
    private void observeAwardStatus() {
        // Each call attaches a fresh observer to the LiveData returned by the query. Results that
        // are not successful are ignored, and the dialog stays open. The local awardBean shadows
        // the field, and it is stored even when null.
        ViewModelProviders.of(activity).get(OperationModel.class).queryOperationActivity2().observe(activity, result -> {
            if (result.isSuccess()) {
                AwardBean awardBean = result.data;
                setAwardBean(awardBean);
                // Worked case: awardStatus is true and receiveStatus is false. The type becomes
                // TYPE_AWARD and the dialog redraws with the VIP or non-VIP background, so the
                // next click takes the claim path. If awardStatus is false or the bean is null,
                // the award is treated as finished.
                if (awardBean != null && awardBean.awardStatus) {
                    if (awardBean.receiveStatus) {
                        ToastUtils.showToast(R.string.home_award_has_get);
                        if (isShowing()) {
                            dismiss();
                        }
                    } else {
                        setType(TYPE_AWARD);
                        onPageStart();
                    }
                } else {
                    ToastUtils.showToast(R.string.home_award_has_finished);
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
    }
    
    private void observeReceiveResult() {
        // Sends the claim. Success is judged by receiveStatus in the returned data, not by
        // isSuccess alone. A successful result with null data still shows the failure toast.
        ViewModelProviders.of(activity).get(OperationModel.class).getOperationActivity2().observe(activity, result -> {
            if (result.isSuccess()) {
                AwardBean awardBean = result.data;
                if (awardBean != null && awardBean.receiveStatus) {
                    ToastUtils.showToast(R.string.home_award_get_success);
                } else {
                    ToastUtils.showToast(R.string.home_award_get_failed);
                }
                // Tracking reads the field set earlier by setAwardBean or observeAwardStatus, not
                // the claim response. A VIP user maps to "1" and everyone else to "2".
                if (OperationDialog.this.awardBean != null) {
                    new TrackEvents.EventBuilder().setTip("115.3.2.1.2937")
                            .setState("success").setType(OperationDialog.this.awardBean.userVipStatus ? "1" : "2").trackNonEmpty("new_gift");
                }
                
                if (isShowing()) {
                    dismiss();
                }
            } else {
                // A result that is neither a success nor an error is neither tracked nor
                // dismissed.
                if (result.isError() && OperationDialog.this.awardBean != null) {
                    new TrackEvents.EventBuilder().setTip("115.3.2.1.2937")
                            .setState("fail").setType(OperationDialog.this.awardBean.userVipStatus ? "1" : "2").trackNonEmpty("new_gift");
                }
            }
        });
    }
    
    private void reportExposure() {
        new TrackEvents.EventBuilder().setState(String.valueOf(getUserStatus()))
                .setTipBySecond("115.3.2.1.2773", String.valueOf(getUserStatus()))
                .trackExpose();
    }
    
    /**
     * Example: a logged-in user whose VipStatus is null gets 1. Only hasChildVip being true raises
     * the result to 2.
     */
    private int getUserStatus() {
        // 0-未登录 1-登录未开通会员 2-开通会员
        int status = 0;
        if (Account.INSTANCE.isLogin()) {
            status = 1;
            VipStatus vipStatus = VipPageInfo.getInstance().getVipStatus();
            if (vipStatus != null && vipStatus.hasChildVip) {
                status = 2;
            }
        }
        return status;
    }
    
    public void setAwardBean(AwardBean awardBean) {
        this.awardBean = awardBean;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    @Override
    public void show() {
        // The window is prepared before super.show, and full screen is applied after it.
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());
    }
}
