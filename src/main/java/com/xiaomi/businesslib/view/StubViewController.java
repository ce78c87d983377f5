/*
 * Controls a ViewStub that is inflated lazily and shown, for example as a placeholder when a
 * content view is empty. showIfNoContent asks an interceptor, or counts the children of a
 * ViewGroup content view. It shows the stub only when nothing is there and passes the given data
 * to the show listener. That data lives for only one update.
 */
package com.xiaomi.businesslib.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

public class StubViewController {

    private final ViewStub stub;

    private View view;
    private View inflatedView;
    private Interceptor interceptor;

    private Object pendingData;
    private OnShowListener onShowListener;

    public StubViewController(ViewStub view) {
        if (view == null) {
            throw new NullPointerException("view is null");
        }
        this.stub = view;
        updateVisibility(false, false);
    }

    /**
     * With no interceptor the content must be a non-null ViewGroup, or an IllegalStateException is
     * thrown; a ViewGroup with zero children counts as empty.
     */
    private boolean hasContent() {
        View currentContentView = view;
        if (interceptor != null) {
            return interceptor.intercept(currentContentView);
        }
        // Without an interceptor only a ViewGroup content view can be checked
        if (currentContentView == null || !(currentContentView instanceof ViewGroup)) {
            throw new IllegalStateException("you need set Intercept");
        }
        return ((ViewGroup) currentContentView).getChildCount() > 0;
    }

    private void updateVisibility(boolean visible, boolean dispatchShow) {
        // Inflation happens only on a show. After inflate the stub leaves its parent, so a null
        // parent means it cannot be inflated again.
        if (visible && inflatedView == null && stub.getParent() != null) {
            inflatedView = stub.inflate();
        }

        if (inflatedView == null) {
            return;
        }
        inflatedView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && dispatchShow) {
            if (onShowListener != null) {
                onShowListener.onShow(inflatedView, pendingData);
            }
        }
        // Cleared on every update, so show() reports null data and data from showIfNoContent
        // reaches only that one onShow call.
        pendingData = null;
    }

    public <T extends View> StubViewController setView(T contentView) {
        return setViewWithInterceptor(contentView, null);
    }

    public <T extends View> StubViewController setViewWithInterceptor(T contentView, Interceptor<T> interceptor) {
        this.view = contentView;
        this.interceptor = interceptor;
        return this;
    }

    public OnShowListener getOnShowListener() {
        return onShowListener;
    }

    public void hide() {
        updateVisibility(false, false);
    }

    public boolean isShowing() {
        // isShown also needs every ancestor to be visible, so this can be false while the inflated
        // view itself is VISIBLE.
        return inflatedView != null && inflatedView.isShown();
    }

    public <T> StubViewController setOnShowListener(OnShowListener<T> listener) {
        this.onShowListener = listener;
        return this;
    }

    public void showIfNoContent(Object data) {
        if (!hasContent()) {
            pendingData = data;
            updateVisibility(true, true);
        }
    }

    public void show() {
        updateVisibility(true, true);
    }

    public interface Interceptor<T> {
        boolean intercept(T content);
    }

    public interface OnShowListener<T> {
        void onShow(View errorView, T data);
    }
}
