/*
 * Shows a loading layout whose skip control starts hidden and is revealed after a configured
 * delay, passing skip taps to an optional listener. The reveal is posted during construction and
 * cancelled when the view leaves its window.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.passport.common.config.PhoneAccountConfig;

public class QueryPhoneAccountLayout extends FrameLayout {

    /**
     * Computed once when the class is initialized, e.g. 3 configured seconds gives 3000 ms; the
     * long literal keeps the multiplication in long arithmetic.
     */
    private static long showDelayMillis = PhoneAccountConfig.querySkipDelaySeconds * 1000L;
    private OnSkipListener listener;
    private Runnable showRunnable;

    public QueryPhoneAccountLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public QueryPhoneAccountLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QueryPhoneAccountLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        View.inflate(context, R.layout.passport_layout_query_phone_account, this);

        View skipView = findViewById(R.id.query_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onSkip(v);
            }
        });
        // INVISIBLE rather than GONE keeps the control's space, so the layout does not shift when
        // it appears.
        skipView.setVisibility(View.INVISIBLE);

        this.showRunnable = new Runnable() {
            @Override
            public void run() {
                skipView.setVisibility(View.VISIBLE);
            }
        };
        // 加载一定时间后，再显示”跳过“按钮
        postDelayed(showRunnable, showDelayMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending reveal so it does not run after the view has been detached.
        removeCallbacks(showRunnable);
    }

    public void setOnActionClickListener(@Nullable OnSkipListener listener) {
        this.listener = listener;
    }

    public interface OnSkipListener {
        void onSkip(View view);
    }
}
