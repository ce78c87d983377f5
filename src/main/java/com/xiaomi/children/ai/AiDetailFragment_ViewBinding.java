/*
 * Binds AiDetailFragment's three views from an inflated layout and sends clicks on the back button
 * to onViewClicked through a debouncing listener. unbind undoes all of it: it clears the fields
 * and detaches the listener, and it may be called only once.
 */
package com.xiaomi.children.ai;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.children.R;

public class AiDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind. A null value here means the bindings were already released.
     */
    private AiDetailFragment target;

    /**
     * Kept so that unbind can remove the click listener installed on it.
     */
    private View clickView;

    @UiThread
    public AiDetailFragment_ViewBinding(AiDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source, and the error message
        // names the field.
        target.mRvMediaInfo = Utils.findRequiredViewAsType(source, R.id.rv_media_info,
                "field 'mRvMediaInfo'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.iv_video_back,
                "field 'mIvVideoBack' and method 'onViewClicked'");
        target.mIvVideoBack = Utils.castView(view, R.id.iv_video_back,
                "field 'mIvVideoBack'", PressZoomImageView.class);
        clickView = view;
        // DebouncingOnClickListener drops clicks that arrive too close together, so onViewClicked
        // is not called twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mTvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title,
                "field 'mTvVideoTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AiDetailFragment target = this.target;
        // Calling unbind a second time throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMediaInfo = null;
        target.mIvVideoBack = null;
        target.mTvVideoTitle = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
