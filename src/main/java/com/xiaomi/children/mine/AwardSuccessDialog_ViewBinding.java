/*
 * Binds AwardSuccessDialog to its inflated layout. Four views are found and stored in the dialog's
 * fields. The confirm button, the close icon and the cl_root layout each get a debouncing listener
 * that calls onViewClicked. cl_root is looked up only to attach its listener and has no field in
 * the dialog. unbind reverses all of this, clearing the fields and listeners, and throws on a
 * second call.
 */
package com.xiaomi.children.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.xiaomi.children.R;

public class AwardSuccessDialog_ViewBinding implements Unbinder {
    private AwardSuccessDialog target;

    private View confirmView;
    private View closeView;
    private View rootView;

    @UiThread
    public AwardSuccessDialog_ViewBinding(AwardSuccessDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AwardSuccessDialog_ViewBinding(final AwardSuccessDialog target, View source) {
        this.target = target;

        View view;
        // Views without a click handler are found and cast in one step. A missing id or a wrong
        // type throws IllegalStateException naming the field.
        target.mTvAwardNum = Utils.findRequiredViewAsType(source, R.id.tv_award_num, "field 'mTvAwardNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", SuperButton.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mIvAwardSuccessBg = Utils.findRequiredViewAsType(source, R.id.iv_award_success_bg, "field 'mIvAwardSuccessBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_award_close, "field 'mIvAwardClose' and method 'onViewClicked'");
        target.mIvAwardClose = Utils.castView(view, R.id.iv_award_close, "field 'mIvAwardClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The description names only the method because no dialog field receives this view; a
        // missing cl_root still throws.
        view = Utils.findRequiredView(source, R.id.cl_root, "method 'onViewClicked'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AwardSuccessDialog target = this.target;
        // A cleared target marks a finished unbind, so repeating it throws instead of touching the
        // nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAwardNum = null;
        target.mBtnConfirm = null;
        target.mIvAwardSuccessBg = null;
        target.mIvAwardClose = null;

        // The views are kept so their listeners, which hold the dialog, can be removed here.
        confirmView.setOnClickListener(null);
        confirmView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
