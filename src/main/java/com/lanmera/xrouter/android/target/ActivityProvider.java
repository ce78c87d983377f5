/*
 * Supplies the current Activity; XRouter.registerActivity passes an implementation to
 * ActivityLauncher.
 */
package com.lanmera.xrouter.android.target;

import android.app.Activity;

/**
 * 提供一个方法获取到所在的 Activity。
 */

public interface ActivityProvider {
    Activity getActivity();
}
