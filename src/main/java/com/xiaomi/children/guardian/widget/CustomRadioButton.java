/*
 * A radio button that, when its gravity is exactly CENTER, moves its left compound drawable so the
 * drawable, padding and text sit together as one centered block; with any other gravity it draws
 * as usual.
 */
package com.xiaomi.children.guardian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CustomRadioButton extends AppCompatRadioButton{
    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of getCompoundDrawables is the left drawable; when there is none there is
        // nothing to move, so default drawing runs.
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable = drawables[0];
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        int offsetX = 0;
        // This is an equality test, so combined flags such as CENTER_HORIZONTAL with TOP leave
        // offsetX at 0. Example: width 300, text 100, drawable 40 and padding 10 give a body of
        // 150 and an offsetX of 75. The int cast applies before the division, and a body wider
        // than the view gives a negative offset.
        if (getGravity() == Gravity.CENTER) {
            float textWidth=getPaint().measureText(getText().toString());
            int drawableWidth = drawable.getIntrinsicWidth();
            float bodyWidth=textWidth+drawableWidth+getCompoundDrawablePadding();
            offsetX= (int) (getWidth()-bodyWidth)/2;
        }
        // Bounds must be set before super.onDraw, which draws the drawable at the bounds it holds.
        drawable.setBounds(offsetX,0, drawable.getIntrinsicWidth()+offsetX, drawable.getIntrinsicHeight());
        super.onDraw(canvas);
    }
}
