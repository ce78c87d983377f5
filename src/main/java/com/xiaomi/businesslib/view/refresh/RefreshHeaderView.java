/*
 * Refresh header whose only visible behaviour is showing or hiding a progress bar. The constructor
 * inflates refresh_header_view into this layout and looks up pb_refresh. updateState toggles the
 * progress bar's visibility and showIndicator forces it visible. The other indicator callbacks do
 * nothing.
 */
package com.xiaomi.businesslib.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import com.xiaomi.businesslib.R;

public class RefreshHeaderView extends SwipeRefreshHeaderLayout {
    private final String TAG = RefreshHeaderView.class.getSimpleName();
    /**
     * Kept for the LayoutInflater used in inflateLayout.
     */
    private Context context;
    private ProgressBar progressBar;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        // Attaches the inflated children directly to this layout, so the findViewById call on the
        // next line can find pb_refresh.
        LayoutInflater.from(context).inflate(R.layout.refresh_header_view, this);
        progressBar = findViewById(R.id.pb_refresh);
    }

    @Override
    public void reset() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void updateState(int state, boolean isTouch, boolean needRefresh) {
        // progressBar is assigned when the layout is inflated. State 0 hides it; any other state
        // shows it.
        progressBar.setVisibility(state == 0 ? GONE : VISIBLE);
    }

    @Override
    public void showIndicator() {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks pb_refresh up again after XML inflation of this view, then makes it visible, so a
        // header declared in a layout starts with its indicator showing.
        progressBar = findViewById(R.id.pb_refresh);
        showIndicator();
    }
}
