/*
 * Shows a non-cancellable success dialog after a redeem code is accepted, with the date the
 * benefit lasts until. The constructor builds the window and view through initView, and
 * setRedeemCodeStatus later stores the status and fills the date text. Its close button finishes
 * the host activity rather than only dismissing the dialog.
 */
package com.xiaomi.children.vip.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmera.baseapp.base.BaseDialog;
import com.lanmera.baseutil.device.ActivityUtils;
import com.lanmera.baseutil.device.TouchUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.RedeemCodeStatus;
import com.xiaomi.library.thread.DateUtils;

public class RedeemCodeSuccessDialog extends BaseDialog {
    private RedeemCodeStatus redeemCodeStatus = null;
    private TextView tillTimeText;
    private ImageView closeButton;
    private Context context;

    private View rootView;

    public RedeemCodeSuccessDialog(@NonNull Context context) {
        super(context, R.style.VipDialogStyle);
        this.context = context;
        initView();
    }

    /**
     * Uses the context when it is an Activity; otherwise it finds the activity from rootView and
     * finishes it only if ActivityUtils reports it valid.
     */
    private void finishActivity() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            Activity activity = TouchUtils.getActivity(rootView);
            if (ActivityUtils.isActivityValid(activity)) {
                activity.finish();
            }
        }
    }


    public RedeemCodeStatus getRedeemCodeStatus() {
        return redeemCodeStatus;
    }

    protected int getLayoutId() {
        return R.layout.view_vip_check_cdk_success;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Sizes the window full-width and content-high, centred with a 0.3 dim, then inflates the
     * layout given by getLayoutId; the text and button fields must be set here before
     * setRedeemCodeStatus uses them.
     */
    protected void initView() {
        super.setTitle(null);
        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setDimAmount(0.3f);
        }
        rootView = LayoutInflater.from(context)
                .inflate(getLayoutId(), null);
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        tillTimeText = (TextView) rootView.findViewById(R.id.till_time_text);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }

        });
        setContentView(rootView);
        setCancelable(false);
    }

    public void setRedeemCodeStatus(RedeemCodeStatus redeemCodeStatus) {
        this.redeemCodeStatus = redeemCodeStatus;

        // The text is updated only when both the status and its product are present; otherwise it
        // keeps whatever it showed before, while the stored status may still become null.
        if (this.redeemCodeStatus != null && this.redeemCodeStatus.product != null) {
            tillTimeText.setText(getContext().getResources().getString(R.string.child_till_time,
                    DateUtils.formatTimestamp(this.redeemCodeStatus.product.dueTime)));
        }
    }
}
