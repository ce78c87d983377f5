/*
 * A view that only carries a tab's text, icon and layout resource, each read once from its XML
 * attributes and kept in final fields.
 */
package com.xiaomi.businesslib.view.tablayoutext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import com.xiaomi.businesslib.R;

@SuppressLint("RestrictedApi")
public final class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int layoutRes;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TintTypedArray a =
                TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TabItem);
        text = a.getText(R.styleable.TabItem_android_text);
        icon = a.getDrawable(R.styleable.TabItem_android_icon);
        // The value is 0 when no layout attribute is set.
        layoutRes = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        // Recycling returns the typed array to the pool, so it must not be read after this point.
        a.recycle();
    }
}
