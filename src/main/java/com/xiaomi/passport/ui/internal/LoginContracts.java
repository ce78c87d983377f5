/*
 * Pairs the actions a login view asks of its presenter with the callbacks that report the outcome
 * back to the view. LoginPresenterCallbacks covers password login, phone verification,
 * registration, meta login and completing a login. LoginViewListener receives success,
 * phone-status results, login error codes and server error descriptions.
 */
package com.xiaomi.passport.ui.internal;

import com.xiaomi.accountsdk.account.data.MetaLoginData;

import org.jetbrains.annotations.NotNull;

public final class LoginContracts {
    public interface LoginPresenterCallbacks {
        void login(@NotNull String userAccount, @NotNull String password);

        void verifyPhone(@NotNull PhoneWrapper phoneWrapper, @NotNull String code);

        void register(@NotNull String account, @NotNull String pwd, @NotNull String confirmPwd);

        void loginWithMeta(@NotNull String sid, @NotNull String phone, @NotNull MetaLoginData metaData, @NotNull String code, boolean force);

        void completeLogin(@NotNull LoginResult loginResult);

        /**
         * Returns the country codes as an array, which must not be null.
         */
        @NotNull
        String[] getCountryCodes();
    }

    public interface LoginViewListener extends BaseViewCallback {
        void onLoginSuccess(@NotNull LoginResult loginResult, @NotNull String id, @NotNull MetaLoginData data);

        void onLoginResult(@NotNull PhoneStatus status, @NotNull LoginResult result);

        void showLoginError(@NotNull String code);

        void onServerError(@NotNull String description);
    }
}
