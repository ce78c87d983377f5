/*
 * Data holder for the sign-in reply: the API token, an opaque parameter pair, and the user
 * profile, plus a gender-code helper and a token-expiry error code.
 */
package com.xiaomi.children.account.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class LogicUserInfo implements DataProtocol {
    public String apiToken;
    public OpaqueParam opaqueParam;
    public UserInfoBean userInfo;

    public static class UserInfoBean implements DataProtocol {
        public String userId;
        public String nickName;
        public String avatar;
        public int sex;
        public int loginMethodCode;
    }

    public static class OpaqueParam implements DataProtocol {
        public String authToken;
        public String security;
    }

    /**
     * Maps the numeric sex code to a short string: 1 gives "m", 2 gives "f", and any other value,
     * such as 0, gives "mf".
     */
    public static String getGender(int sex) {
        return sex == 1 ? "m" : sex == 2 ? "f" : "mf";
    }

    public static final int ERROR_CODE_TOKEN_EXPIRE = 60010;

}
