package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that tells how the user signed in: 0 none, 1 Xiaomi account, 2 phone number,
 * 3 WeChat (the values AccountIdMapper maps).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AccountType {
}
