package com.xiaomi.passport.ui.internal;

import android.content.Context;

/**
 * Stand-in for the Xiaomi passport SDK's presenter of its account web pages (the sign-in service
 * is not rebuilt): the pages of this build report nothing to the service, so it keeps no state.
 */
public class WebPresenter {
    public void init(Context context) {
    }

    public void onPageFinished() {
    }
}
