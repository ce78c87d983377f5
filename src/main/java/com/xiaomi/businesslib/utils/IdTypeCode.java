package com.xiaomi.businesslib.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is an account id type code: 1 system account, 2 phone number, 3 Xiaomi
 * account, 4 WeChat (AccountIdMapper.getAccountCode).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IdTypeCode {
}
