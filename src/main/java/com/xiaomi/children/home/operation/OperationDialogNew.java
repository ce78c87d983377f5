/*
 * Shows a full-screen dialog that cannot be cancelled and displays a background image taken from
 * an OperationInfo. The image can load in setOperationInfo once the views exist, or in
 * onInitialize if the info came first, so either call order shows it. Tapping the image dismisses
 * the dialog and routes to the info's android_intent when there is one, and the callback's
 * onFinish runs when that navigation reports back. The close button dismisses the dialog and calls
 * onFinish directly. Both the click and show statistics carry the same item id, button name and
 * comma-joined group codes.
 */
package com.xiaomi.children.home.operation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.library.util.SystemUiUtils;
import com.xiaomi.statistic.event.StatisticEventBuilder;

public class OperationDialogNew extends BaseDialog {
    public OperationDialogNew(Context context) {
        this(context, 0);
    }

    public OperationDialogNew(Context context, int themeResId) {
        super(context, themeResId);
    }

    private NetImageView bgImage;
    private ImageView closeBtn;
    private OperationInfo operationInfo;
    private OperationHelper.Callback callback;

    /** Joins the group codes with commas, or returns null when there are none. */
    private String joinGroupCodes() {
        // For example, a list of "a", "b" and "c" gives "a,b,c". A null or empty list gives null
        // rather than an empty string.
        if (operationInfo != null && operationInfo.group_code != null && operationInfo.group_code.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < operationInfo.group_code.size(); i++) {
                sb.append(operationInfo.group_code.get(i));
                if (i < operationInfo.group_code.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return null;
    }

    public void setOperationInfo(OperationInfo operationInfo) {
        this.operationInfo = operationInfo;
        // bgImage stays null until onInitialize runs, so an image set earlier is loaded there
        // instead.
        if (null != bgImage) {
            Glide.with(getContext()).load(operationInfo.getBgUrl()).into(bgImage);
        }
    }

    public void setCallback(OperationHelper.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_operation_new;
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();

        bgImage = findViewById(R.id.operation_bg);
        if (null != operationInfo) {
            Glide.with(getContext()).load(operationInfo.getBgUrl()).into(bgImage);
        }

        bgImage.setOnClickListener(view -> {
            if (operationInfo != null && !TextUtils.isEmpty(operationInfo.android_intent)) {
                Router.getInstance().build(operationInfo.android_intent)
                        .withCallback(result -> {
                            if (callback != null) {
                                callback.onFinish();
                            }
                        })
                        .navigate();
            }
            dismiss();

            // The click is reported after dismissal. The id and button name fall back to empty
            // strings when no info is set.
            new StatisticEventBuilder()
                    .setTipWithItemId("115.3.6.1.5308", operationInfo != null ? operationInfo.id : "")
                    .setButtonName(operationInfo != null ? operationInfo.btn_ok : "")
                    .setElementType("btn")
                    .setGroupCode(joinGroupCodes())
                    .reportClick();
        });

        closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(view -> {
            dismiss();
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    @Override
    public void show() {
        // Back presses and outside touches do not close the dialog, so only the image or the close
        // button can.
        setCancelable(false);
        // Keep the system bars hidden while the dialog window is attached
        SystemUiUtils.setNotFocusable(getWindow());
        super.show();
        // Focusability comes back only after the navigation bar is hidden, so the dialog takes
        // input with the bars already gone.
        SystemUiUtils.hideNavigationBar(getWindow());
        SystemUiUtils.clearNotFocusable(getWindow());

        // An exposure is reported on every call to show, not just the first.
        new StatisticEventBuilder()
                .setTipWithItemId("115.13.9.1.5300", operationInfo != null ? operationInfo.id : "")
                .setButtonName(operationInfo != null ? operationInfo.btn_ok : "")
                .setElementType("btn")
                .setGroupCode(joinGroupCodes())
                .reportExpose();
    }
}
