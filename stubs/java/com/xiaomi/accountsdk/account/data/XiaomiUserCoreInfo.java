package com.xiaomi.accountsdk.account.data;

import java.util.Calendar;

/**
 * Stand-in for the Xiaomi account SDK's user profile (the sign-in service is not rebuilt): the
 * profile of the account signed in on the device.
 */
public class XiaomiUserCoreInfo {
    public final String userId;
    public final String userName;
    public final String nickName;
    public final String avatarAddress;
    public final String safePhone;
    public final String emailAddress;
    public final Calendar birthday;
    public final String locale;
    public final String region;
    public final Gender gender;

    public XiaomiUserCoreInfo(String userId, String userName, String nickName, String avatarAddress,
                              String safePhone, String emailAddress, Calendar birthday,
                              String locale, String region, Gender gender) {
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.avatarAddress = avatarAddress;
        this.safePhone = safePhone;
        this.emailAddress = emailAddress;
        this.birthday = birthday;
        this.locale = locale;
        this.region = region;
        this.gender = gender;
    }

    public enum Gender {
        MALE("m"), FEMALE("f");

        public final String type;

        Gender(String type) {
            this.type = type;
        }
    }
}
