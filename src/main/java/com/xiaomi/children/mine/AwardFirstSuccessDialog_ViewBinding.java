/*
 * Connects AwardFirstSuccessDialog to its inflated layout for ButterKnife. The constructor finds
 * each of the three required views, casts it into the dialog's matching field and attaches a
 * debouncing listener that forwards taps to onViewClicked. The three views are kept so unbind can
 * later detach those listeners and clear the dialog's fields. One binder serves one bind, and
 * calling unbind a second time throws.
 */
package com.xiaomi.children.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;

public class AwardFirstSuccessDialog_ViewBinding implements Unbinder {
    private AwardFirstSuccessDialog target;

    private View awardSuccessBgView;
    private View awardCloseView;
    private View rootView;

    @UiThread
    public AwardFirstSuccessDialog_ViewBinding(AwardFirstSuccessDialog target) {
        // Binds against the window's decor view. The dialog calls ButterKnife.bind with its
        // inflated root instead, which reaches the two-argument constructor.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AwardFirstSuccessDialog_ViewBinding(final AwardFirstSuccessDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, with this text in the message, when the
        // layout has no view with this id. castView does the same when the view is not a
        // NetImageView.
        view = Utils.findRequiredView(source, R.id.niv_award_success_bg, "field 'mNivAwardSuccessBg' and method 'onViewClicked'");
        target.mNivAwardSuccessBg = Utils.castView(view, R.id.niv_award_success_bg, "field 'mNivAwardSuccessBg'", NetImageView.class);
        awardSuccessBgView = view;
        // DebouncingOnClickListener drops taps that arrive before the current one has been
        // handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_award_close, "field 'mIvAwardClose' and method 'onViewClicked'");
        target.mIvAwardClose = Utils.castView(view, R.id.iv_award_close, "field 'mIvAwardClose'", ImageView.class);
        awardCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_root, "field 'mRlRoot' and method 'onViewClicked'");
        target.mRlRoot = Utils.castView(view, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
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
        AwardFirstSuccessDialog target = this.target;
        // A null target means unbind already ran, so a second call fails here before touching any
        // view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNivAwardSuccessBg = null;
        target.mIvAwardClose = null;
        target.mRlRoot = null;

        // Listeners are removed because the anonymous listeners capture the dialog, and the views
        // would otherwise keep holding it.
        awardSuccessBgView.setOnClickListener(null);
        awardSuccessBgView = null;
        awardCloseView.setOnClickListener(null);
        awardCloseView = null;
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
