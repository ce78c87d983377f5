/*
 * Text view for a coupon entry whose selected state only switches its text color between two
 * resource colors.
 */
package com.xiaomi.children.vip.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xiaomi.children.R;

public class CouponItemView extends AppCompatTextView {
    public CouponItemView(Context context) {
        super(context);
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not call super, so the view's selected flag and any state-based drawables stay
     * unchanged; only the text color reacts.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setTextColor(getResources().getColor(R.color.color_FF6767));
        } else {
            setTextColor(getResources().getColor(R.color.color_99BE5500));
        }
    }
}
