/*
 * Supplies a ScrollHelper chosen from the running Android API level, so callers do not check the
 * version themselves.
 */
package com.xiaomi.commonlib.scroll;

import android.os.Build;

public class ScrollHelperFactory {

    public static ScrollHelper create() {
        //仅在 API 25 及以下通过重新绑定 Adapter 保存滚动位置
        if (Build.VERSION.SDK_INT <= 25) {
            return new LinearScrollHelper();
        } else {
            return new NoOpScrollHelper();
        }
    }
}
