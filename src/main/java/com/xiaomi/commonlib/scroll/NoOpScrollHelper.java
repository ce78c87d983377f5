/*
 * A ScrollHelper that does nothing, so callers can call attach, save and restore unconditionally.
 */
package com.xiaomi.commonlib.scroll;

import androidx.recyclerview.widget.RecyclerView;

public class NoOpScrollHelper implements ScrollHelper {

    @Override
    public void attach(RecyclerView recyclerView) {

    }

    @Override
    public void save() {

    }

    @Override
    public void restore() {

    }
}
