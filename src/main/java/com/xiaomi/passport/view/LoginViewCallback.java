/*
 * Operations a login presenter calls on its view: clearing and validating input, showing or
 * updating a phone account, loading and error states, and opening a login dialog with its
 * arguments.
 */
package com.xiaomi.passport.view;

import androidx.annotation.NonNull;

import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.internal.LoginDialog;
import com.xiaomi.passport.ui.internal.LoginDialogArgs;

public interface LoginViewCallback {

    void clearInput();
    void onAccountChanged(final @NonNull PhoneAccount account);
    void updateAccount(final @NonNull PhoneAccount account);
    void showAccount(final @NonNull PhoneAccount account);
    void showLoading();
    void hideLoading();
    void showError();
    void showDialog(@NonNull LoginDialog dialog, @NonNull LoginDialogArgs arguments);
    boolean isInputValid();
}
