/*
 * Holds the package-name string WECHAT_PACKAGE, defined once in WechatKeysHolder and copied as an
 * annotation constant, with HOLDER pointing at the holder's single, privately constructed
 * instance.
 */
package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.RUNTIME)
public @interface WechatKeys{

    final class WechatKeysHolder {
        static final WechatKeysHolder INSTANCE = new WechatKeysHolder();

        @NotNull
        public static final String WECHAT_PACKAGE = "com.tencent.mm";

        private WechatKeysHolder() {}
    }

    @NotNull
    String WECHAT_PACKAGE = WechatKeysHolder.WECHAT_PACKAGE;

    @NotNull
    WechatKeysHolder HOLDER = WechatKeysHolder.INSTANCE;
}
