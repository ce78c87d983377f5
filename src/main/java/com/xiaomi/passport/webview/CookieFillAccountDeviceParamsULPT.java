/*
 * Gathers device, nonce, user-space, account and user-agent values into one cookie map before a
 * web page loads, then writes them all to WebCookieUtils.DEFAULT_URL. The headers and params maps
 * are not touched. Only the user agent is kept as state, and it is the only value carried through
 * a Parcel.
 */
package com.xiaomi.passport.webview;

import android.accounts.Account;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.xiaomi.account.authenticator.AuthenticatorUtil;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.hasheddeviceidlib.HashedDeviceIdUtil;
import com.xiaomi.accountsdk.utils.FidNonce;
import com.xiaomi.accountsdk.utils.FidNonceBase;
import com.xiaomi.accountsdk.utils.UserSpaceIdUtil;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.utils.WebCookieUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills account and device cookies.
 */
public class CookieFillAccountDeviceParamsULPT implements UrlLoadPrepareTask {
    public final String userAgent;

    public CookieFillAccountDeviceParamsULPT(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void prepare(Context context, WeakReference<Context> weakRefContext, Map<String, String> headers, Map<String, String> params) {
        // Cookies are collected here and written in a single setCookies call at the end, so
        // nothing is sent to the cookie store part way through.
        Map<String, String> cookies = new HashMap<>();

        // hashedDeviceId
        HashedDeviceIdUtil hashedDeviceIdUtil = new HashedDeviceIdUtil(XMPassportSettings.getApplicationContext());
        String hashedDeviceId = hashedDeviceIdUtil.getHashedDeviceIdNoThrow();
        cookies.put("deviceId", hashedDeviceId);

        // fidNonce stuff
        FidNonceBase nonce = new FidNonce.Builder().build(FidNonce.Type.WEB_VIEW);
        // The fidNonce and fidNonceSign cookies are set together, and only when the builder
        // returns a nonce; on null, neither is added.
        if (nonce != null) {
            cookies.put("fidNonce", nonce.plain);
            cookies.put("fidNonceSign", nonce.sign);
        }

        // userSpaceId
        String userSpaceId = UserSpaceIdUtil.getNullableUserSpaceIdCookie();
        cookies.put("userSpaceId", userSpaceId);

        // userId, passToken
        MiAccountManager manager = MiAccountManager.get(context);
        // The account is refreshed only when logged in, and that runs before getAccount, so the
        // account read below comes after any refresh.
        boolean logined = MiAccountManager.isLoggedIn(context);
        if (logined) {
            manager.updateAccount();
        }
        Account account = manager.getAccount();
        // The userId and passToken cookies are added only when an account exists; with no account,
        // both are absent from the map.
        if (account != null) {
            String passToken = AuthenticatorUtil.getPassToken(context, account);
            cookies.put("userId", account.name);
            cookies.put("passToken", passToken);
        }

        // native userAgent
        cookies.put("NativeUserAgent", Base64.encodeToString(userAgent.getBytes(), Base64.NO_WRAP));

        // The map is written to the fixed default URL rather than to a URL given by the caller.
        WebCookieUtils.setCookies(WebCookieUtils.DEFAULT_URL, cookies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only userAgent is written, and the Parcel constructor reads that one string back.
        dest.writeString(this.userAgent);
    }

    /**
     * This reads the single string written by writeToParcel, so the two must change together.
     */
    protected CookieFillAccountDeviceParamsULPT(Parcel in) {
        this.userAgent = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild the task from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<CookieFillAccountDeviceParamsULPT> CREATOR = new Parcelable.Creator<CookieFillAccountDeviceParamsULPT>() {
        @Override
        public CookieFillAccountDeviceParamsULPT createFromParcel(Parcel source) {
            return new CookieFillAccountDeviceParamsULPT(source);
        }

        @Override
        public CookieFillAccountDeviceParamsULPT[] newArray(int size) {
            return new CookieFillAccountDeviceParamsULPT[size];
        }
    };
}
