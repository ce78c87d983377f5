package com.xiaomi.accountsdk.account.data;

/**
 * Stand-in for the Xiaomi account SDK's auth token (the sign-in service is not rebuilt): the
 * stand-in account manager writes it as "token,security".
 */
public class ExtendedAuthToken {
    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    public static ExtendedAuthToken build(String authToken, String security) {
        return new ExtendedAuthToken(authToken, security);
    }

    public static ExtendedAuthToken parse(String plain) {
        if (plain == null) {
            return null;
        }
        int comma = plain.indexOf(',');
        return comma < 0 ? new ExtendedAuthToken(plain, null)
                : new ExtendedAuthToken(plain.substring(0, comma), plain.substring(comma + 1));
    }

    @Override
    public String toString() {
        return security == null ? authToken : authToken + "," + security;
    }
}
