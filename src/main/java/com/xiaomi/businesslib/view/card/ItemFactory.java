/*
 * Creates the view that CardView adds for an item's view type.
 */
package com.xiaomi.businesslib.view.card;

import android.view.View;

public interface ItemFactory {

    View createView(int viewType);

    interface Defaults {

        int DEFAULT_SPAN = 1;

    }
}
