/*
 * Callback for a phone-account list, reporting loaded accounts (possibly null), SIM selection
 * state and operator or carrier permission changes.
 */
package com.xiaomi.passport.view;

import androidx.annotation.Nullable;

import com.xiaomi.passport.ui.data.PhoneAccount;

public interface AccountListListener {
    void onAccountsLoaded(@Nullable PhoneAccount[] accounts);
    void onCheckChanged(boolean isDoubleSimCard, boolean isCheckSimCardOne);
    void onStateChanged(boolean operatorAllowed, boolean carrierAllowed);
}
