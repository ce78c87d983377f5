/*
 * Lets a page set or read the one BackPressListener that handles its back presses.
 */
package com.xiaomi.passport.ui.internal;

/**
 * Host for {@link BackPressListener}
 *
 */

public interface BackPressHost {
    public void setBackPressHandler(BackPressListener listener);

    public BackPressListener getBackPressHandler();
}
