/*
 * Callback that fills the given view from a data object of type D.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import android.view.View;

public interface ViewBinder<D> {
	void bindView(View view, D data);
}
