/*
 * Adapts an Activity to RequestHost by forwarding both launch calls to it, so results come back to
 * that activity's onActivityResult; the activity itself serves as the Context.
 */
package com.lanmera.andpermission.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityRequestHost implements RequestHost {

    private Activity activity;

    public ActivityRequestHost(Activity activity){
        this.activity = activity;
    }

    @Override public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override public Context getContext() {
        return activity;
    }
}
