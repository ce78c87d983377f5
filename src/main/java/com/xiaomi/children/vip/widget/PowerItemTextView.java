/*
 * Text view for a membership benefit item that applies one fixed look in every constructor:
 * centered text in a single color, 9 dip on tablets and 10 dip elsewhere.
 */
package com.xiaomi.children.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.xiaomi.children.R;
import com.xiaomi.library.thread.RefStore;

public class PowerItemTextView extends AppCompatTextView {
    /**
     * Runs after the super constructor, so these values override any text size, color or gravity
     * given in XML attributes or a style.
     */
    private void applyStyle() {
        if (RefStore.isPad(getContext())) {
            // Sizes are in dip, not sp, so they ignore the user's font-scale setting.
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        } else {
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        this.setTextColor(getResources().getColor(R.color.color_1A385B));
        this.setGravity(Gravity.CENTER);
    }
    public PowerItemTextView(Context context) {
        super(context);
        applyStyle();
    }

    public PowerItemTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public PowerItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }
}
