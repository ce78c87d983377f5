package com.xiaomi.businesslib.view.tablayoutext;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab bar: material's TabLayout (tabs, their custom views, the selected-tab listener and
 * the ViewPager binding).
 */
public class TabLayoutExt extends TabLayout {

    /** Selected-tab listener under the name some screens use. */
    public interface TabListener extends OnTabSelectedListener {
    }

    public TabLayoutExt(Context context) {
        super(context);
    }

    public TabLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Lets the tabs take taps or not (a page being edited keeps its tab). */
    public void setTabClickable(boolean clickable) {
        for (int i = 0; i < getTabCount(); i++) {
            getTabAt(i).view.setClickable(clickable);
        }
    }
}
