/*
 * Binds MineActivity's back icon for ButterKnife. The constructor finds the icon, casts it into
 * mIvTitleBack and attaches a debouncing listener that calls onViewClicked. unbind clears the
 * field and the listener, and throws if run twice.
 */
package com.xiaomi.children.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.children.R;

public class MineActivity_ViewBinding implements Unbinder {
    private MineActivity target;

    private View backView;

    @UiThread
    public MineActivity_ViewBinding(MineActivity target) {
        // The activity calls ButterKnife.bind(this), which binds against this decor view after
        // setContentView has filled it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineActivity_ViewBinding(final MineActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the content has no iv_back view,
        // naming the field and method in the message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvTitleBack' and method 'onViewClicked'");
        target.mIvTitleBack = Utils.castView(view, R.id.iv_back, "field 'mIvTitleBack'", PressZoomImageView.class);
        backView = view;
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
        MineActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTitleBack = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
