/*
 * Callbacks a module implements: setup with the Application, refresh, and account sign-in and
 * sign-out.
 */
package com.xiaomi.children.module;

import android.app.Application;

import com.xiaomi.feature.account.data.UserInfo;

public interface AppModule {

    void init(Application application);

    void onRefresh();

    void onSignIn(UserInfo userInfo);

    void onSignOut();
}
