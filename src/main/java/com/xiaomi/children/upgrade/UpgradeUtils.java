/*
 * Classifies upgrade codes. Only non-null info whose code is CODE_FORCE counts as a forced
 * upgrade.
 */
package com.xiaomi.children.upgrade;

import com.xiaomi.businesslib.beans.UpgradeInfoBean;

public class UpgradeUtils {
    interface UpgradeCode {
        int CODE_NONE = 0;

        int CODE_OPTIONAL = 1;

        int CODE_FORCE = 2;
    }

    public static boolean isForceUpgrade(UpgradeInfoBean upgradeInfoBean) {
        return upgradeInfoBean != null
                && (upgradeInfoBean.getUpgradeCode() == UpgradeCode.CODE_FORCE);
    }
}
