package com.xiaomi.passport.ui.internal;

/**
 * Returning true means this page has handled the back press, and the default back handling should
 * not run.
 */
public interface BackPressListener {
    /**
     * Returns true to intercept the back press in current page
     */
    public boolean onBackPressed();
}
