package com.xiaomi.passport.ui.internal;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Xiaomi passport SDK's page frame (the sign-in service is not rebuilt): a title,
 * the page's content and its footer, one under the other.
 */
public abstract class LayoutWrapperActivity extends Activity {
    private TextView header;

    public abstract void inflateContentView(ViewGroup parent);

    public abstract void inflateFooterView(ViewGroup parent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(this);
        header.setTextSize(20);
        FrameLayout content = new FrameLayout(this);
        FrameLayout footer = new FrameLayout(this);
        root.addView(header);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(footer);
        inflateContentView(content);
        inflateFooterView(footer);
        setContentView(root);
    }

    public void setHeaderTitle(CharSequence title) {
        header.setText(title);
    }
}
