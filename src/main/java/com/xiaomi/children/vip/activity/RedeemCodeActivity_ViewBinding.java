/*
 * Connects RedeemCodeActivity's input field and activate button to its fields and routes clicks on
 * both views to onViewClicked. The one-argument constructor binds against the window's decor view.
 * The two-argument one looks up each view, casts it to the field's type and installs a debouncing
 * click listener. unbind clears the activity's fields and the click listeners, and it can succeed
 * only once.
 */
package com.xiaomi.children.vip.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class RedeemCodeActivity_ViewBinding implements Unbinder {
    private RedeemCodeActivity target;

    /**
     * Both views are kept so that unbind can detach the click listeners from the same view
     * objects.
     */
    private View etCdkeyView;
    private View btnActivateView;

    @UiThread
    public RedeemCodeActivity_ViewBinding(RedeemCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RedeemCodeActivity_ViewBinding(final RedeemCodeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and its description names
        // the field and method that need it.
        view = Utils.findRequiredView(source, R.id.vip_et_cdkey, "field 'mEtCdkey' and method 'onViewClicked'");
        target.mEtCdkey = Utils.castView(view, R.id.vip_et_cdkey, "field 'mEtCdkey'", EditText.class);
        this.etCdkeyView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on activate
        // leads to one submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vip_btn_activate, "field 'mBtnActivate' and method 'onViewClicked'");
        target.mBtnActivate = Utils.castView(view, R.id.vip_btn_activate, "field 'mBtnActivate'", Button.class);
        this.btnActivateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RedeemCodeActivity target = this.target;
        // target is nulled below, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtCdkey = null;
        target.mBtnActivate = null;

        this.etCdkeyView.setOnClickListener(null);
        this.etCdkeyView = null;
        this.btnActivateView.setOnClickListener(null);
        this.btnActivateView = null;
    }
}
