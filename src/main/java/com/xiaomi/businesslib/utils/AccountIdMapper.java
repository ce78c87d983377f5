/*
 * Maps an integer account type onto two identifier codes: an integer code, which is fixed at 1
 * while the system account is in use, and a OneTrack user-id type for analytics.
 */
package com.xiaomi.businesslib.utils;

import com.xiaomi.feature.account.data.AccountType;
import com.xiaomi.feature.account.sso.SystemAccount;
import com.xiaomi.onetrack.OneTrack;

public final class AccountIdMapper {
    public static final AccountIdMapper INSTANCE = new AccountIdMapper();

    private AccountIdMapper() {
    }

    @IdTypeCode
    public final int getAccountCode(@AccountType int accountType) {
        // When the system account is in use, the result is 1 whatever accountType is.
        if (SystemAccount.isUseSystem()) {
            return 1;
        }
        // When the system account is not in use, type 1 gives 3, type 2 gives 2 and type 3 gives
        // 4. Any other value, including 0, gives 1.
        if (accountType == 1) {
            return 3;
        }
        if (accountType == 2) {
            return 2;
        }
        if (accountType != 3) {
            return 1;
        }
        return 4;
    }

    public final OneTrack.UserIdType getUserIdType(@AccountType int accountType) {
        if (accountType == 0) {
            return OneTrack.UserIdType.OTHER;
        }
        if (accountType == 1) {
            return OneTrack.UserIdType.XIAOMI;
        }
        if (accountType == 2) {
            return OneTrack.UserIdType.PHONE_NUMBER;
        }
        if (accountType == 3) {
            return OneTrack.UserIdType.WEIXIN;
        }
        // Types 0, 4 and 5 and any unmatched value all map to OTHER, so only types 1, 2 and 3 get
        // a specific user-id type.
        if (accountType != 4 && accountType != 5) {
            return OneTrack.UserIdType.OTHER;
        }
        return OneTrack.UserIdType.OTHER;
    }
}
