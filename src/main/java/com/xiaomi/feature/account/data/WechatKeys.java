package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import g.d.a.d_2;

@Retention(RetentionPolicy.RUNTIME)
public @interface WechatKeys{

    /**
     * The WeChat app's Android package name is kept here and mirrored by the interface field
     * below.
     */
    final class WechatKeysHolder {
        static final WechatKeysHolder INSTANCE = new WechatKeysHolder();

        @d_2
        public static final String WECHAT_PACKAGE = "com.tencent.mm";

        private WechatKeysHolder() {}
    }

    @d_2
    String WECHAT_PACKAGE = WechatKeysHolder.WECHAT_PACKAGE;

    @d_2
    WechatKeysHolder HOLDER = WechatKeysHolder.INSTANCE;
}
