/*
 * Checks freshly loaded settings for a pending upgrade and, if there is one, shows UpgradeDialog
 * on the given activity. checkUpgrade asks SettingManager to load the settings, and the observer
 * passes them to handleSettings. handleSettings shows the dialog and reports the outcome to the
 * optional callback.
 */
package com.xiaomi.children.upgrade;

import androidx.lifecycle.Observer;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.beans.UpgradeInfoBean;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.library.thread.Logger2;

public class UpgradeHelper {
    public interface UpgradeCallback {
        void onUpgradeChecked(boolean needUpgrade);
    }

    private String TAG = "UpgradeHelper";
    private FragmentActivity activity;
    /**
     * Stays null with the one-argument constructor, and is passed to the dialog either way.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private UpgradeCallback callback;

    public UpgradeHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public UpgradeHelper(FragmentActivity activity, DialogInterface.OnDismissListener listener) {
        this.activity = activity;
        this.dismissListener = listener;
    }

    private boolean isUpgradeRequired(@NonNull SettingBean bean) {
        UpgradeInfoBean upgradeInfoBean = bean.upgradeSettings;
        // Null upgrade info or a CODE_NONE code means no upgrade; the optional and forced codes
        // both count.
        return upgradeInfoBean != null && upgradeInfoBean.getUpgradeCode() != UpgradeUtils.UpgradeCode.CODE_NONE;
    }

    private void handleSettings(SettingBean data) {
        Logger2.debug(TAG, "handleSuccess:");
        if (data != null && isUpgradeRequired(data)) {
            // The dialog reads its upgrade info from SettingManager itself in onInit, not from
            // data.
            UpgradeDialog dialog = new UpgradeDialog(activity);
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
            // The callback receives true once the dialog is shown, and false for null settings or
            // when no upgrade is needed.
            if (callback != null) {
                callback.onUpgradeChecked(true);
            }
        } else {
            if (callback != null) {
                callback.onUpgradeChecked(false);
            }
        }
    }

    public void checkUpgrade() {
        Logger2.debug(TAG, "handleSuccess: checkUpgrade");
        SettingManager.getInstance().loadSetting(new Observer<SettingBean>() {
            @Override
            public void onChanged(@Nullable SettingBean settingBean) {
                handleSettings(settingBean);
            }
        }, true);
    }

    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }
}
