/*
 * Callbacks a module receives from the module manager for app start, sign-in, sign-out and
 * periodic refresh.
 */
package com.xiaomi.children.module;

import android.app.Application;

import com.xiaomi.feature.account.data.UserInfo;

public interface ModuleLifecycle {

    void onAppCreate(Application application);

    void onSignIn(UserInfo user);

    void onSignOut();

    void onRefresh();
}
