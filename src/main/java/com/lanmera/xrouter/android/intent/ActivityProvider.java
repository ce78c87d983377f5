/*
 * Gives an Activity on demand through its single method.
 */
package com.lanmera.xrouter.android.intent;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
