/*
 * Holds the WeChat package name as a compile-time constant, mirrored from the nested Values holder
 * to the annotation level.
 */
package com.xiaomi.feature.account.data;

import org.jetbrains.annotations.NotNull;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WechatPackageConsts {

    Values VALUES = Values.INSTANCE;
    /**
     * Package name of Wechat.
     */
    @NotNull
    String WECHAT_PACKAGE = Values.WECHAT_PACKAGE;

    final class Values {

        /**
         * WeixinShareManager.isWeixinInstalled asks the package manager for a launch intent for
         * this package to decide whether WeChat is present.
         */
        @NotNull
        public static final String WECHAT_PACKAGE = "com.tencent.mm";

        static final Values INSTANCE = new Values();

        private Values() {
        }
    }
}
