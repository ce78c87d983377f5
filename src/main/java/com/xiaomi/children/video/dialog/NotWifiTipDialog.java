/*
 * Shows a full-screen warning before playing on a non-Wi-Fi network and reports the user's choice.
 * Three bound views route their clicks into onViewClicked. The no-remind checkbox forwards its id
 * to a ZoneChangeListener. Cancel dismisses and calls the callback's cancel. Confirm writes the
 * remind flags through PhoneNetTipUtil, then dismisses and calls onConfirm.
 */
package com.xiaomi.children.video.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.xiaomi.businesslib.ui.ZoneChangeListener;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.children.R;
import com.xiaomi.children.video.util.PhoneNetTipUtil;
import com.xiaomi.library.thread.OrientationUtils;

public class NotWifiTipDialog extends BaseDialog {
    private static final String TAG = "NotWifiTipDialog";

    Activity activity;
    @BindView(R.id.rb_no_remind)
    CheckBox mRbNoRemind;
    @BindView(R.id.btn_cancel)
    SuperButton mBtnCancel;
    @BindView(R.id.btn_confirm)
    SuperButton mBtnConfirm;
    /**
     * setCallback and setDialogListener both replace this one field, so whichever runs later wins;
     * while it is null, the buttons only dismiss.
     */
    CustomAlertDialog.ButtonCallback dialogListener;
    /**
     * Optional; it is notified only when the checkbox is tapped.
     */
    ZoneChangeListener zoneChangeListener;

    public void setZoneChangeListener(ZoneChangeListener listener) {
        this.zoneChangeListener = listener;
    }

    public NotWifiTipDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public void setCallback(CustomAlertDialog.ButtonCallback callback) {
        this.dialogListener = callback;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_not_wifi_tip, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // Touching outside dismisses the dialog without calling either callback method.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @OnClick({R.id.rb_no_remind, R.id.btn_cancel, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the checkbox passes its view id, not its checked state; the checked state is
            // read only on confirm.
            case R.id.rb_no_remind:
                if (zoneChangeListener != null) {
                    zoneChangeListener.onZoneCodeChanged(view.getId());
                }
                break;
            case R.id.btn_cancel:
                // Dismisses first, then notifies the callback.
                if (isShowing()) {
                    dismiss();
                }
                if (dialogListener != null) {
                    dialogListener.cancel();
                }
                break;
            case R.id.btn_confirm:
                // The persistent no-remind flag is saved only when the box is checked, but the
                // session flag is set on every confirm, so confirming with the box unchecked
                // silences the tip only through the session flag.
                if (mRbNoRemind.isChecked()) {
                    PhoneNetTipUtil.saveNoRemind(true);
                }
                PhoneNetTipUtil.setSessionNoRemind(true);

                if (isShowing()) {
                    dismiss();
                }
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
                break;
        }
    }

    @Override
    public void show() {
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());
    }

    public void setDialogListener(CustomAlertDialog.ButtonCallback listener) {
        dialogListener = listener;
    }

}
