/*
 * Adapts a platform android.app.Fragment to RequestHost; launches go through the fragment so
 * results reach its onActivityResult, and the Context is its activity, which is null while the
 * fragment is detached.
 */
package com.lanmera.andpermission.host;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

public class FragmentRequestHost implements RequestHost {

    private Fragment fragment;

    public FragmentRequestHost(Fragment fragment){
        this.fragment = fragment;
    }

    @Override public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override public Context getContext() {
        return fragment.getActivity();
    }
}
