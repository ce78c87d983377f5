/*
 * Binds an InfiniteCardDialog to its layout. The constructor looks up three required views under a
 * root view, which defaults to the dialog's decor view. It stores the close and background views
 * in the dialog's fields and sends clicks on all three views to the dialog's single onViewClicked.
 * The binding keeps its own references to the views so that unbind can detach the listeners and
 * clear every reference; a second unbind throws.
 */
package com.xiaomi.children.home.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;

public class InfiniteCardDialog_ViewBinding implements Unbinder {
    private InfiniteCardDialog target;

    private View closeView;
    private View bgView;
    private View rootView;

    @UiThread
    public InfiniteCardDialog_ViewBinding(InfiniteCardDialog target) {
        // The decor view is the search root, so the dialog's content must already be set, or
        // findRequiredView throws for the missing ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InfiniteCardDialog_ViewBinding(final InfiniteCardDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.cl_closed, "field 'mClClosed' and method 'onViewClicked'");
        target.mClClosed = Utils.castView(view, R.id.cl_closed, "field 'mClClosed'", ImageView.class);
        // The view is also kept here, so unbind can remove its listener after the dialog's field
        // is nulled.
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_infinitecard_bg, "field 'mClInfiniteCardBg' and method 'onViewClicked'");
        target.mClInfiniteCardBg = Utils.castView(view, R.id.cl_infinitecard_bg, "field 'mClInfiniteCardBg'", NetImageView.class);
        bgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The root view gets only a click handler and no field, so taps on the backdrop also reach
        // onViewClicked.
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
        InfiniteCardDialog target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before any other step, so a repeated unbind hits the exception
        // above instead of clearing already-null views.
        this.target = null;

        target.mClClosed = null;
        target.mClInfiniteCardBg = null;

        closeView.setOnClickListener(null);
        closeView = null;
        bgView.setOnClickListener(null);
        bgView = null;
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
