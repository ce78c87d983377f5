/*
 * Shows the state of a payment in one dialog with three panels, paying, success and failure, of
 * which updateState keeps at most one visible. A Builder supplies the context and an optional
 * callback, and the private constructor inflates the layout and binds the buttons at once, so the
 * panels exist before updateState or setButtonText is called. Each result button reports its
 * outcome to the callback, if one is set, and then dismisses the dialog; the back key does not
 * close it.
 */
package com.xiaomi.children.vip.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmera.baseapp.base.BaseDialog;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.lanmera.baseutil.device.TouchUtils;
import com.xiaomi.children.R;

public class PayResultDialog extends BaseDialog {

    private View rootView;

    private View payingView;
    private View paySuccessView;
    private View payFailView;
    /**
     * May be null or replaced later by setCallback; each click reads the field at that moment, so
     * a late change still takes effect.
     */
    private PayResultCallback callback;
    private Context context;

    private PayResultDialog(Builder builder) {
        super(builder.context, R.style.VipDialogStyle);
        this.context = builder.context;
        this.callback = builder.callback;
        initDialog();
    }

    /**
     * Finishes the host activity: the context when it is an Activity, otherwise the one found from
     * rootView, which is finished only if it is still alive.
     */
    private void finishActivity() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            Activity activity = TouchUtils.getActivity(rootView);
            if (ActivityChecker.isAlive(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * Must run after rootView is inflated, as every panel and button is looked up inside it.
     */
    private void bindListeners() {
        payingView = rootView.findViewById(R.id.view_paying);
        // The close icon on the paying panel only dismisses; no callback is made.
        ImageView imgClose = payingView.findViewById(R.id.img_loading_close);
        imgClose.setOnClickListener(view -> {
            dismiss();
        });

        paySuccessView =  rootView.findViewById(R.id.view_pay_success);
        TextView btnSure = paySuccessView.findViewById(R.id.tv_success_sure);
        btnSure.setOnClickListener(view -> {
            if (callback != null) {
                callback.onSuccess();
            }
            dismiss();
        });

        payFailView = rootView.findViewById(R.id.view_pay_fail);
        TextView btnRetry = payFailView.findViewById(R.id.tv_pay_retry);
        btnRetry.setOnClickListener(view -> {
            if (callback != null) {
                callback.onRetry();
            }
            dismiss();
        });
        // The btnSure variable is reused here for the failure panel's confirm button.
        btnSure = payFailView.findViewById(R.id.tv_fail_sure);
        btnSure.setOnClickListener(view -> {
            if (callback != null) {
                callback.onFailureConfirmed();
            }
            dismiss();
        });
    }


    /**
     * Sizes the window full-width and content-high, centred with a 0.3 dim, then inflates and
     * attaches the layout before binding the listeners.
     */
    private void initDialog() {
        setTitle(null);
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
                .inflate(R.layout.view_vip_pay_result, null);
        setContentView(rootView);
        setCancelable(false);
        bindListeners();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /** What the success button does (null: only close), set when the product is known. */
    public void setCallback(PayResultCallback callback) {
        this.callback = callback;
    }

    /** The text of the success button. */
    public void setButtonText(String text) {
        ((TextView) paySuccessView.findViewById(R.id.tv_success_sure)).setText(text);
    }

    /**
     * For example SUCCESS shows the success panel and hides paying and failure; a null state hides
     * all three.
     */
    public void updateState(State state) {
        payingView.setVisibility(state == State.PAYING ? View.VISIBLE : View.GONE);
        paySuccessView.setVisibility(state == State.SUCCESS ? View.VISIBLE : View.GONE);
        payFailView.setVisibility(state == State.FAILED? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        super.show();
    }

    public enum State {
        PAYING,
        SUCCESS,
        FAILED
    }

    /**
     * The context is required at construction; the callback stays null unless set.
     */
    public static class Builder {
        private Context context;
        private PayResultCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCallback(PayResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public PayResultDialog build() {
            return new PayResultDialog(this);
        }
    }

    public interface PayResultCallback {
        void onSuccess();
        void onRetry();
        void onFailureConfirmed();
    }
}
