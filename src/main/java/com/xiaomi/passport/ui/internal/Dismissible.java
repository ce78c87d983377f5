/*
 * Something shown on screen that can be dismissed and asked whether it is still showing.
 */
package com.xiaomi.passport.ui.internal;

public interface Dismissible {
    void dismiss();

    boolean isShowing();
}
