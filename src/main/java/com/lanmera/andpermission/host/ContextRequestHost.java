/*
 * Adapts any Context to RequestHost, so launches work whether or not the context is an Activity.
 */
package com.lanmera.andpermission.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ContextRequestHost implements RequestHost {

    private Context context;

    public ContextRequestHost(Context context){
        this.context = context;
    }

    @Override
    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only an Activity can deliver a result; for any other Context the intent is started
        // plainly, the request code is dropped and no result comes back.
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }
}
