package com.elrerel.sdk.common.account;

import android.accounts.AccountsException;
import android.app.Activity;

import java.io.IOException;

/** Stand-in for the payment SDK's password sign-in contract (the SDK is not rebuilt). */
public interface ILoginProvider {
    String getStsUrl(Activity activity, String userName, String password, String serviceId) throws AccountsException, IOException;
}
