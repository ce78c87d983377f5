/*
 * Shows a full-screen no-network tip whose retry button only pops a no-network toast. onCreate
 * inflates the layout and then binds mBtnRetry and the click handler through ButterKnife, which
 * works through NoNetTipDialog_ViewBinding. show wraps the base show in the same OrientationUtils
 * sequence that the other dialogs in this package use.
 */
package com.xiaomi.children.video.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.children.R;
import com.xiaomi.library.thread.OrientationUtils;

public class NoNetTipDialog extends BaseDialog {
    private static final String TAG = "NoNetTipDialog";

    Activity activity;
    @BindView(R.id.btn_retry)
    SuperButton mBtnRetry;

    public NoNetTipDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_no_net_tip, null);
        setContentView(view);
        // Binding must follow setContentView, because the binding searches the inflated view for
        // btn_retry.
        ButterKnife.bind(this, view);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Neither retries nor dismisses; it only shows the no_network string, so the dialog stays
     * open.
     */
    @OnClick(R.id.btn_retry)
    public void onViewClicked() {
        ToastUtils.showToast(R.string.no_network);
    }

    @Override
    public void show() {
        OrientationUtils.prepareBeforeShow(getWindow());
        super.show();
        OrientationUtils.applyFullScreen(getWindow());
        OrientationUtils.finishAfterShow(getWindow());
    }
}
