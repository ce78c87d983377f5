/*
 * Callback that reports a visibility change as one boolean.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

public interface VisibilityCallback {
    void onVisibilityChanged(boolean visibility);
}
