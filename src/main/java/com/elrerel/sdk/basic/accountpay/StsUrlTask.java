/*
 * Logs in through the registered login provider to obtain an STS URL, writing the URL and a status
 * code into an StsUrlResult. doLoad receives the result object, which must be an StsUrlResult.
 * setParameters must run before loading, because fetchStsUrl reads the userName and password
 * entries without a null check. No network, a missing provider, and authentication or I/O failures
 * end in exceptions. A cancelled login only sets the canceled status.
 */
package com.elrerel.sdk.basic.accountpay;

import android.accounts.AccountsException;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;

import com.elrerel.sdk.common.CommonConstants;
import com.elrerel.sdk.common.SortedParameter;
import com.elrerel.sdk.common.Utils;
import com.elrerel.sdk.common.account.AccountRegistry;
import com.elrerel.sdk.common.account.ILoginProvider;
import com.elrerel.sdk.common.exception.AccountException;
import com.elrerel.sdk.common.exception.ConnectionException;
import com.elrerel.sdk.common.exception.NotConnectedException;
import com.elrerel.sdk.common.exception.PaymentException;
import com.elrerel.sdk.task.RxTask;

import java.io.IOException;

/**
 * login to get Sts Url
 */
public class StsUrlTask extends RxTask {
    private Activity activity;
    private SortedParameter parameters;

    public static class StsUrlResult {
        public static final int STATUS_SUCCESS = 0;
        public static final int STATUS_FAILED = 1;
        public static final int STATUS_CANCELED = 2;
        public int status;
        public String stsUrl;
    }

    public StsUrlTask(Activity activity) {
        // The result class goes to RxTask, so the object later handed to doLoad is of this type.
        super(StsUrlResult.class);
        this.activity = activity;
    }

    public void setParameters(SortedParameter parameters) {
        // Null becomes an empty parameter set, so later lookups read missing keys rather than
        // dereferencing null.
        if (parameters == null){
            this.parameters = new SortedParameter();
        } else {
            this.parameters = parameters;
        }
    }

    @Override
    protected void doLoad(Object result) throws PaymentException {
        fetchStsUrl((StsUrlResult) result);
    }

    protected void fetchStsUrl(StsUrlResult result) throws PaymentException {
        // Connectivity is checked before any provider call, so offline callers fail fast with
        // NotConnectedException.
        if (!Utils.isConnected(activity)) {
            throw new NotConnectedException();
        }
        String userName = parameters.getString("userName");
        String password = parameters.getString("password");

        ILoginProvider provider = AccountRegistry.getLoginProvider();
        if (provider == null) {
            throw new IllegalStateException("account pay should not use this task");
        }

        try {
            result.stsUrl = provider.getStsUrl(activity, userName, password, CommonConstants.SERVICE_ID);
            result.status = StsUrlResult.STATUS_SUCCESS;
        } catch (OperationCanceledException e) {
            result.status = StsUrlResult.STATUS_CANCELED;
        } catch (AuthenticatorException e) {
            result.status = StsUrlResult.STATUS_FAILED;
            throw new AccountException(e);
        } catch (IOException e) {
            // The I/O failure is wrapped twice, as a ConnectionException inside an
            // AccountException.
            result.status = StsUrlResult.STATUS_CANCELED;
            throw new AccountException(new ConnectionException(e));
        } catch (AccountsException e) {
            result.status = StsUrlResult.STATUS_FAILED;
            throw new AccountException(e);
        }
    }
}
