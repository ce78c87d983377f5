package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The login type kept by Account (the server's login method code): 0 other, 1 Xiaomi account,
 * 2 phone number, 3 WeChat.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AccountType {
}
