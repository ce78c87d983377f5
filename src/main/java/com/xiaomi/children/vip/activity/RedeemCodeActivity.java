/*
 * Lets the user type a redeem code, activates it through VipViewModel and reports the outcome.
 * Listeners set up in onCreate enable the activate button only while the text is exactly 12
 * characters. The keyboard Done action runs a length check before submitting, while a button click
 * submits directly. submitCdkey checks the network, logs a "begin" event, observes the view
 * model's result and passes the final resource to handleActivateResult. That method shows a dialog
 * and posts a JoinMemberShipEvent on success, or shows a toast otherwise, and tracks each outcome
 * together with the code.
 */
package com.xiaomi.children.vip.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.CrashInitializer;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.coupon.ProgressKeys;
import com.xiaomi.children.vip.bean.RedeemCodeStatus;
import com.xiaomi.children.vip.event.JoinMemberShipEvent;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.children.vip.widget.CDKActiveSuccessDialog;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.statistic.param.TrackEventBuilder;

import router.api.annotation.Route;

/**
 * 兑换码
 */
@Route(path = "/redeem_code")
public class RedeemCodeActivity extends AppActivity {

    @BindView(R.id.vip_et_cdkey)
    EditText mEtCdkey;

    @BindView(R.id.vip_btn_activate)
    Button mBtnActivate;

    /**
     * Created on the first successful activation and reused after that, so later successes update
     * one dialog instead of stacking new ones.
     */
    private CDKActiveSuccessDialog activeSuccessDialog;

    /**
     * Obtained on the first submit; ViewModelProviders returns the same instance for this
     * activity, so the null check only skips a repeated lookup.
     */
    private VipViewModel viewModel;

    /**
     * Must run after ButterKnife.bind in onCreate, because every listener here reads the bound
     * mEtCdkey and mBtnActivate fields.
     */
    private void setupListeners() {
        mEtCdkey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = mEtCdkey.getText().toString();
                // Only exactly 12 characters enables the button, so 11 or 13 characters both land
                // in the disabled branch. The length test already excludes empty text, and both
                // branches keep white text, differing only in enabled state and background.
                if(!TextUtils.isEmpty(inputStr) && inputStr.length() == 12){
                    mBtnActivate.setEnabled(true);
                    mBtnActivate.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                    mBtnActivate.setBackgroundResource(R.drawable.bg_vip_redeem_code_enabled);
                }else {
                    mBtnActivate.setEnabled(false);
                    mBtnActivate.setTextColor(getResources().getColor(R.color.color_FFFFFF));
                    mBtnActivate.setBackgroundResource(R.drawable.bg_vip_redeem_code_normal);
                }
            }
        });
        mEtCdkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action; any other action returns false and
                // keeps the default editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    validateAndActivate();
                    return true;
                }
                return false;
            }
        });
        mEtCdkey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and restored from the string
                // resource when focus leaves, and the cursor shows only while focused.
                if (hasFocus){
                    mEtCdkey.setHint("");
                    mEtCdkey.setCursorVisible(true);
                }else {
                    mEtCdkey.setCursorVisible(false);
                    mEtCdkey.setHint(R.string.vip_input_cdkey);
                }
            }
        });
    }

    private void submitCdkey(){
        mEtCdkey.setCursorVisible(false);
        // The offline check comes first, so no "begin" event is tracked and no request is made
        // without a network.
        if(!CrashInitializer.isNetworkAvailable(this)){
            ToastUtils.showToast(R.string.no_network_tip);
            return;
        }

        final String cdkey = mEtCdkey.getText().toString();
        trackRedeemResult("begin", cdkey);
        if(viewModel == null){
            viewModel = ViewModelProviders.of(this).get(VipViewModel.class);
        }

        // Each submit observes the LiveData that activateRedeemCode2 returns, tied to this
        // activity's lifecycle.
        viewModel.activateRedeemCode2(cdkey).observe(this, new Observer<Resource<RedeemCodeStatus>>() {
            @Override
            public void onChanged(@Nullable Resource<RedeemCodeStatus> redeemCodeStatusResource) {
                // Loading updates are skipped, so a toast or dialog appears only once an error or
                // finished state arrives.
                if (redeemCodeStatusResource.isLoading()) {
                    return;
                }

                if(redeemCodeStatusResource.isError()){
                    ToastUtils.showToast(R.string.activate_failed);
                }else {
                    // cdkey was captured before the request, so the tracked code is the one
                    // submitted even if the field is edited meanwhile.
                    handleActivateResult(redeemCodeStatusResource.data, cdkey);
                }
            }
        });
    }

    private void validateAndActivate(){
        mEtCdkey.setCursorVisible(false);
        String cdkey = mEtCdkey.getText().toString();
        //检验输入的cdkey
        if (cdkey.length() < 12) {
            ToastUtils.showToast(R.string.vip_input_total_key);
            return;
        }

        submitCdkey();
    }

    private void handleActivateResult(RedeemCodeStatus status, String cdkey){
        if(status != null){
            // The dialog receives the new status before it is shown, and it is shown only if not
            // already visible. Observers of JoinMemberShipEvent are then told that membership was
            // joined.
            if(status.activateSuccess()){
                if(activeSuccessDialog == null){
                    activeSuccessDialog = new CDKActiveSuccessDialog(this);
                }
                activeSuccessDialog.setRedeemCodeStatus(status);
                if(!activeSuccessDialog.isShowing()){
                    activeSuccessDialog.show();
                }
                LiveEventBus.get(JoinMemberShipEvent.class).post(new JoinMemberShipEvent(true));
                trackRedeemResult("success", cdkey);
            }else {
                // A non-success status shows its own statusMsg; a null status counts as a failure
                // and shows the generic activate_failed text.
                ToastUtils.showToast(status.statusMsg);
                trackRedeemResult("fail", cdkey);
            }
        }else {
            ToastUtils.showToast(R.string.activate_failed);
            trackRedeemResult("fail", cdkey);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_cdkey);
        setTitle(getString(R.string.vip_activate));
        ButterKnife.bind(this);
        setupListeners();
    }

    /**
     * Both the activate button and the input field route here. The button goes straight to
     * submitCdkey, relying on the text watcher's 12-character enablement, and tapping the field
     * brings back the cursor that submitting hid.
     */
    @OnClick({R.id.vip_btn_activate, R.id.vip_et_cdkey})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vip_btn_activate:
                submitCdkey();
                // The click is tracked after submitCdkey returns, so it is logged even when the
                // network check stopped the request.
                trackActivateClick();
                break;
            case R.id.vip_et_cdkey:
                mEtCdkey.setCursorVisible(true);
                break;
        }
    }

    private void trackActivateClick() {
        new TrackEventBuilder()
                .setTip("115.19.0.1.3000")
                .setElementName("兑换激活码")
                .setType("btn")
                .trackClick();
    }

    /**
     * state carries a ProgressKeys.Progress value; this class passes "begin", "success" and
     * "fail".
     */
    private void trackRedeemResult(@ProgressKeys.Progress String state,String code){
        new TrackEventBuilder()
                .setTip("115.19.0.1.2939")
                .putString("state", state)
                .putString("code", code)
                .trackEvent("redeem");
    }

    /**
     * The page view is tracked on every resume, so returning to this screen logs it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        trackPageView();
    }

    private void trackPageView() {
        new TrackEventBuilder()
                .setBelongPage("激活码兑换页")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }

    /**
     * Overrides the AppActivity hook with false; page views for this screen are logged by
     * trackPageView from onResume.
     */
    protected boolean autoTrackPageView() {
        return false;
    }
}
