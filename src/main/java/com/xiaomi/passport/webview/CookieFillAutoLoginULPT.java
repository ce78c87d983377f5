/*
 * Sets auto-login cookies for one service on a URL the caller supplies, once an account is
 * present. It refreshes the account when logged in and records its name in the request params. The
 * service id and the URL are its only state, and both travel through a Parcel in that order.
 */
package com.xiaomi.passport.webview;

import android.accounts.Account;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.utils.AutoLoginUtils;
import com.xiaomi.passport.utils.WebCookieUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CookieFillAutoLoginULPT implements UrlLoadPrepareTask {
    private final String serviceId;
    private final String url;

    public CookieFillAutoLoginULPT(String serviceId, String url) {
        this.serviceId = serviceId;
        this.url = url;
    }

    @Override
    public void prepare(Context context, WeakReference<Context> weakRefContext, Map<String, String> headers, Map<String, String> params) {
        MiAccountManager manager = MiAccountManager.get(context);
        boolean logined = MiAccountManager.isLoggedIn(context);
        if (logined) {
            manager.updateAccount();
        }
        Account account = manager.getAccount();
        // With no account, the method returns before touching params or cookies, so the load goes
        // ahead without them.
        if (account == null) {
            return;
        }
        Map<String, String> cookies = new HashMap<>();
        // The account name goes into the request params, not into the cookie map.
        params.put("userId", account.name);
        // AutoLoginUtils fills the empty map for serviceId, and whatever it adds is what gets set
        // on url.
        AutoLoginUtils.fillCookies(context, serviceId, cookies);

        WebCookieUtils.setCookies(url, cookies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, serviceId then url, must match the read order in the Parcel
        // constructor.
        dest.writeString(this.serviceId);
        dest.writeString(this.url);
    }

    protected CookieFillAutoLoginULPT(Parcel in) {
        this.serviceId = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<CookieFillAutoLoginULPT> CREATOR = new Parcelable.Creator<CookieFillAutoLoginULPT>() {
        @Override
        public CookieFillAutoLoginULPT createFromParcel(Parcel source) {
            return new CookieFillAutoLoginULPT(source);
        }

        @Override
        public CookieFillAutoLoginULPT[] newArray(int size) {
            return new CookieFillAutoLoginULPT[size];
        }
    };
}
