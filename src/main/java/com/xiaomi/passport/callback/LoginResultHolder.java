/*
 * Holds only a nested callback interface through which a login flow reports each stage: a chosen
 * phone account, a loaded preference, registration info and success, account info, two token
 * strings, a status code, a verification URL or an error message.
 */
package com.xiaomi.passport.callback;

import androidx.annotation.NonNull;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.data.LoginPreference;
import com.xiaomi.passport.ui.data.PhoneAccount;

public class LoginResultHolder {
    public interface LoginResultListener {
        void onAccountSelected(@NonNull PhoneAccount account, int activatorMode);
        void onPreferenceLoaded(LoginPreference preference);
        void onRegisterInfo(RegisterUserInfo registerInfo);
        void onRegisterSuccess(RegisterUserInfo registerInfo);
        void onAccountInfo(AccountInfo accountInfo);
        void onTokenReceived(String st1, String st2);
        void onStatusCode(int statusCode);
        void onVerificationNeeded(String url);
        void onError(String errorMessage);
    }
}
