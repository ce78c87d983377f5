/*
 * Adapts an androidx Fragment to RequestHost; launches go through the fragment so results reach
 * its onActivityResult, and getContext returns the fragment's context, which is null while it is
 * not attached.
 */
package com.lanmera.andpermission.host;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

public class SupportFragmentRequestHost implements RequestHost {

    private Fragment fragment;

    public SupportFragmentRequestHost(Fragment fragment){
        this.fragment = fragment;
    }

    @Override public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override public Context getContext() {
        return fragment.getContext();
    }
}
