/*
 * Maps RegisterUserInfo.RegisterStatus ordinals to switch case numbers: STATUS_NOT_REGISTERED to 1
 * and STATUS_REGISTERED_NOT_RECYCLED to 2. Every other status keeps the array's default 0 and so
 * matches neither case.
 */
package com.xiaomi.passport.ui.internal;

import com.xiaomi.accountsdk.account.data.RegisterUserInfo;

// Ordinal lookup table for switch statements over RegisterUserInfo.RegisterStatus
public final class RegisterStatusMapping {
    public static final int[] $SwitchMap$com$xiaomi$accountsdk$account$data$RegisterUserInfo$RegisterStatus = new int[RegisterUserInfo.RegisterStatus.values().length];

    static {
        $SwitchMap$com$xiaomi$accountsdk$account$data$RegisterUserInfo$RegisterStatus[RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED.ordinal()] = 1;
        $SwitchMap$com$xiaomi$accountsdk$account$data$RegisterUserInfo$RegisterStatus[RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED.ordinal()] = 2;
    }
}
