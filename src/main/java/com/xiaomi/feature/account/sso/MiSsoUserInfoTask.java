/*
 * Loads the signed-in account's core user info off the main thread and hands it to a callback. The
 * constructor captures the context and callback; execute() then runs the query in doInBackground
 * and delivers the result in onPostExecute, which AsyncTask runs on the main thread. Each instance
 * can be executed only once, as for any AsyncTask.
 */
package com.xiaomi.feature.account.sso;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.lanmera.baseutil.AppContext;
import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;

public class MiSsoUserInfoTask extends AsyncTask<Void, Void, XiaomiUserCoreInfo> {
    private static final String TAG = "MiSsoUserInfoTask";
    /**
     * The context comes from AppContext rather than from the caller; the lint warning about
     * keeping a context in a task is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final Callback callback;

    public MiSsoUserInfoTask(Callback callback) {
        this.context = AppContext.getContext();
        this.callback = callback;
    }

    private XiaomiUserCoreInfo queryUserInfo() {
        // This is the only place the query happens, and it runs on the worker thread through
        // doInBackground.
        return com.xiaomi.passport.ui.f.a_2.a(this.context);
    }

    @Override
    protected XiaomiUserCoreInfo doInBackground(Void[] params) {
        return queryUserInfo();
    }

    @Override
    protected void onPostExecute(XiaomiUserCoreInfo userInfo) {
        // A null callback is allowed and simply drops the result; whatever the query returned,
        // null included, is passed on unchanged.
        if (this.callback != null) {
            this.callback.onUserInfoLoaded(userInfo);
        }
    }

    public interface Callback {
        void onUserInfoLoaded(XiaomiUserCoreInfo userInfo);
    }

}
