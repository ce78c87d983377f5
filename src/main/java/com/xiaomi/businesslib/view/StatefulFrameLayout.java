/*
 * Frame layout that switches between a content view and three overlays for the loading, failure
 * and empty states. After inflation it takes its first child as content and adds three layouts
 * that each hold a ViewStub. It wraps each stub in a holder that inflates it only the first time
 * its state is shown. setState then shows one overlay, brings it to the front and hides the others
 * along with the content. Text, image and retry settings reach an overlay's views only once it has
 * been inflated, so they take effect after its state has been shown.
 */
package com.xiaomi.businesslib.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.xiaomi.businesslib.R;

public class StatefulFrameLayout extends FrameLayout {

    /**
     * Hidden while an overlay shows; may be null when this layout sits over a sibling content view
     * instead of holding it.
     */
    private ViewGroup contentContainer;
    private ViewStubHolder emptyHolder;
    private ViewStubHolder loadingHolder;
    private OnReloadClickListener reloadListener;
    private ViewStubHolder switcherHolder;

    public StatefulFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Runs when the failure stub inflates. The listener is read at click time, so
     * setOnReloadClickListener may be called before or after inflation.
     */
    private void bindRetryButton(ViewStub stub, View inflated) {
        Button retryBtn = inflated.findViewById(R.id.btn_retry);
        retryBtn.setOnClickListener(v -> {
            if (reloadListener != null) {
                reloadListener.onReloadClick();
            }
        });
    }

    /**
     * Does nothing until FAILED has been shown once. An empty btnText keeps the button's current
     * label. When showRetry is false the button becomes INVISIBLE, so it still takes up its space.
     */
    public void showFailureTip(String tip, String btnText, boolean showRetry) {
        View inflatedView = switcherHolder.getView();
        if (inflatedView == null) {
            return;
        }
        TextView tipView = inflatedView.findViewById(com.xiaomi.businesslib.R.id.tv_tip);
        tipView.setText(tip);
        SuperButton retryBtn = inflatedView.findViewById(R.id.btn_retry);
        if (!TextUtils.isEmpty(btnText)) {
            retryBtn.setText(btnText);
        }
        retryBtn.setVisibility(showRetry ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each case leaves one overlay visible at most; the first switch to LOADING, FAILED or EMPTY
     * inflates that overlay.
     */
    public void setState(State state) {
        switch (state) {
            case LOADING:
                loadingHolder.setVisibility2(View.VISIBLE);
                switcherHolder.setVisibility2(View.GONE);
                emptyHolder.setVisibility2(View.GONE);
                if (contentContainer != null) {
                    contentContainer.setVisibility(View.GONE);
                }
                break;
            case FAILED:
                switcherHolder.setVisibility2(View.VISIBLE);
                loadingHolder.setVisibility2(View.GONE);
                emptyHolder.setVisibility2(View.GONE);
                if (contentContainer != null) {
                    contentContainer.setVisibility(View.GONE);
                }
                break;
            case SUCCESS:
                loadingHolder.setVisibility2(View.GONE);
                emptyHolder.setVisibility2(View.GONE);
                switcherHolder.setVisibility2(View.GONE);
                // A layout that holds its content shows it; one laid over a sibling content view
                // hides itself.
                if (contentContainer != null) {
                    contentContainer.setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
                break;
            case EMPTY:
                emptyHolder.setVisibility2(View.VISIBLE);
                loadingHolder.setVisibility2(View.GONE);
                switcherHolder.setVisibility2(View.GONE);
                if (contentContainer != null) {
                    contentContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is captured before the overlay layouts are appended, so child 0 is the view
        // from XML, and it must be a ViewGroup or the cast fails. A container set earlier through
        // setContentContainer wins.
        if (contentContainer == null && getChildCount() > 0) {
            contentContainer = (ViewGroup) getChildAt(0);
        }
        // Passing this as root attaches each layout as a child, which lets findViewById below
        // reach the stubs inside.
        inflate(getContext(), R.layout.vs_switcher, this);
        inflate(getContext(), R.layout.vs_loading, this);
        inflate(getContext(), R.layout.vs_empty, this);
        switcherHolder = new ViewStubHolder((ViewStub) findViewById(R.id.vs_switcher), (stub, inflated) -> bindRetryButton(stub, inflated));
        loadingHolder = new ViewStubHolder((ViewStub) findViewById(R.id.vs_loading), null);
        emptyHolder = new ViewStubHolder((ViewStub) findViewById(R.id.vs_empty), null);
    }

    public void setContentContainer(ViewGroup viewGroup) {
        contentContainer = viewGroup;
    }

    /**
     * Has no effect until EMPTY has been shown and the empty overlay exists.
     */
    public void setEmptyText(String msg) {
        View v = this.emptyHolder.getView();
        if (v != null) {
            TextView tv = v.findViewById(R.id.empty_text);
            tv.setText(msg);
        }
    }

    /**
     * Same rule as setEmptyText: ignored until the empty overlay has been inflated.
     */
    public void setEmptyImage(int resId) {
        View v = this.emptyHolder.getView();
        if (v != null) {
            ImageView iv = v.findViewById(R.id.empty_image);
            iv.setImageResource(resId);
        }
    }

    /**
     * The overlays' roots; null until their state has been shown once.
     */
    public View getEmptyRootView() {
        return emptyHolder.getView();
    }

    public View getLoadingRootView() {
        return loadingHolder.getView();
    }

    public View getFailedRootView() {
        return switcherHolder.getView();
    }

    public void setOnReloadClickListener(OnReloadClickListener listener) {
        reloadListener = listener;
    }

    public StatefulFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatefulFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pairs a stub with the view it inflated; view stays null until the first show.
     */
    private class ViewStubHolder {
        View view;
        ViewStub stub;

        ViewStubHolder(ViewStub viewStub, ViewStub.OnInflateListener listener) {
            this.stub = viewStub;
            viewStub.setOnInflateListener(listener);
        }

        View getView() {
            return view;
        }

        /**
         * Showing inflates the stub on first use and moves the view to the top of the frame so it
         * draws over the content. Hiding before inflation does nothing, so an overlay that is
         * never shown is never inflated.
         */
        void setVisibility2(int visibility) {
            if (visibility == View.VISIBLE) {
                if (view == null) {
                    view = stub.inflate();
                }
                view.setVisibility(View.VISIBLE);
                bringChildToFront(view);
            } else if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public enum State {
        LOADING, FAILED, SUCCESS, EMPTY
    }

    public interface OnReloadClickListener {
        void onReloadClick();

        void onStateChanged(State state);
    }
}
