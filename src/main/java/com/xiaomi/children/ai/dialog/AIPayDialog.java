/*
 * Pay dialog created only through its Builder, which collects a context, pay type, product title
 * and listener and hands them to the private constructor. onCreate inflates view_ai_single_pay as
 * the content view.
 */
package com.xiaomi.children.ai.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.mi.pay.bean.PayType;
import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.children.R;

public class AIPayDialog extends BaseDialog {

    private PayDialogListener listener;
    private PayType payType;
    private String productTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null root, so no parent layout params are applied to the layout's root.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.view_ai_single_pay, null));
    }

    /**
     * Private, so callers must go through Builder.build.
     */
    private AIPayDialog(Builder builder) {
        super(builder.context);
        this.payType = builder.payType;
        this.productTitle = builder.productTitle;
        this.listener = builder.listener;   
    }

    /**
     * The context is required by the constructor; the other values may stay null. Each setter
     * returns this, so calls chain before build.
     */
    public static class Builder {
        private Context context;
        private PayType payType;
        private String productTitle;
        private PayDialogListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public AIPayDialog build() {
            return new AIPayDialog(this);
        }

        public Builder setListener(PayDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPayType(PayType payType) {
            this.payType = payType;
            return this;
        }

        public Builder setProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }
    }

    /**
     * Close and confirm callbacks for the dialog's user.
     */
    public interface PayDialogListener {
        void onClose();

        void onConfirm();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
