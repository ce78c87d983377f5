/*
 * Runs the home screen's startup dialogs as one chain, where each step's dismiss listener or
 * result callback starts the next step. checkUserPrivacy loads the settings and may show a
 * privacy-change dialog, then the daily free-card dialog. Both lead to the upgrade check and then
 * the operation (award or login) dialog. checkPermissionAndGuide is a second entry point:
 * permission prompt, then guide, then the same upgrade and operation steps. "Shown once" and
 * "shown today" state lives in preference keys, the dialog objects are cached in fields and
 * reused, and the chain reports its end through notifyDismissed to the DismissCallback.
 */
package com.xiaomi.children.home;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.mi.privacy.PrivacyDialogHelper;
import com.mi.privacy.viewmodel.PrivacyModel;
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.PrefsUtil;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.app.debug.DebugSettings;
import com.xiaomi.businesslib.beans.ChildrenInfo;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.permission.PermissionDialogHelper;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.app.App;
import com.xiaomi.children.guardian.ParentCenterManager;
import com.xiaomi.children.home.beans.AwardBean;
import com.xiaomi.children.home.dialog.GuideDialog;
import com.xiaomi.children.home.dialog.InfiniteCardDialog;
import com.xiaomi.children.home.dialog.OperationDialog;
import com.xiaomi.children.mine.AgeDialog;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.upgrade.UpgradeHelper;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.PreferenceUtil;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeDialogManager {

    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, used by isWithinFirstWeek.
     */
    private static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;
    private AppActivity activity;
    private OperationDialog operationDialog;//活动弹窗
    private AgeDialog ageDialog;
    private InfiniteCardDialog infiniteCardDialog;
    private final String TAG = "HomeDialogManager";
    private DismissCallback dismissCallback;

    public HomeDialogManager(AppActivity activity, DismissCallback dismissCallback) {
        this.activity = activity;
        this.dismissCallback = dismissCallback;
    }

    /**
     * Returns early while the cached dialog is showing, so repeated calls never stack dialogs. A
     * null awardBean leaves any bean set by an earlier call in place.
     */
    private void showOperationDialog(AwardBean awardBean, int type) {
        if (operationDialog != null && operationDialog.isShowing()) {
            return;
        }
        if (operationDialog == null) {
            operationDialog = new OperationDialog(activity);
        }
        if (awardBean != null) {
            operationDialog.setAwardBean(awardBean);
        }
        operationDialog.setType(type);
        operationDialog.show();
        // Dismissing the operation dialog ends the chain, so the owner is told through
        // notifyDismissed.
        operationDialog.setOnDismissListener(dialog -> notifyDismissed());

    }


    public interface ActionCallback {
        void onAction();
    }

    /**
     * Called by notifyDismissed when the dialog chain reaches a step that shows nothing more.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Confirming saves the server version under sp_privacy_key, so the next checkUserPrivacy finds
     * the versions equal and skips this dialog, then continues to the free-card step. Cancelling
     * calls App.restart and does not continue the chain.
     */
    private void showPrivacyDialog(String upgradeInfo, final String version) {
        PrivacyDialogHelper helper = new PrivacyDialogHelper(activity);
        helper.showUpdatePrivacyDialog(new CustomAlertDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                PrefsUtil.putString(App.getApp(), "sp_privacy_key", version);
                showInfiniteCardIfNeeded();
                new TrackEventBuilder()
                        .setTip("115.0.0.0.2936")
                        .trackEvent("privacy");
                PrivacyModel.reportPrivacy(activity, 1);
            }

            @Override
            public void cancel() {
                App.restart();
            }
        }, upgradeInfo);
    }

    /**
     * Same guide-or-upgrade choice as the end of checkPermissionAndGuide, but with no 500 ms delay
     * before the upgrade check.
     */
    private void checkGuideFlow() {
        boolean hasRequested = PrefsUtil.getBoolean(App.getApp(), "guide_has_requested", false);
        if (!hasRequested) {
            showGuideDialog();
        } else {
            showUpgradeDialog();
        }
    }

    /**
     * 检查权限并显示引导
     */
    public void checkPermissionAndGuide() {

        // 检查权限申请
        boolean permissionHasRequested = PrefsUtil.getBoolean(App.getApp(), "permission_has_requested",
                false);

        // The flag is written before the dialog shows, so the prompt is offered only while the
        // stored flag is still false.
        if (!permissionHasRequested) {
            PrefsUtil.putBoolean(App.getApp(), "permission_has_requested", true);
            PermissionDialogHelper permissionDialogHelper = new PermissionDialogHelper(activity);
            permissionDialogHelper.showPermissionDialog(new CustomAlertDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    showGuideDialog();
                }

                @Override
                public void cancel() {
                    showGuideDialog();
                }
            });
            // Either button leads to the guide step, so the rest of this method is skipped here.
            return;
        }

        // 检查引导弹窗
        boolean guideHasRequested = PrefsUtil.getBoolean(App.getApp(), "guide_has_requested", false);
        if (!guideHasRequested) {
            showGuideDialog();
        } else {
            // The 500 ms post delays the upgrade check, matching the delay used in
            // showGuideDialog.
            MainThreadUtils.postDelayed(() -> {
                showUpgradeDialog();
            }, 500L);
        }
    }

    /**
     * 显示引导弹窗
     */
    public void showGuideDialog() {
        // The flag is read again inside the posted task, not before posting. If two calls are
        // queued, only the first to run shows the guide; the second goes straight to the upgrade
        // check.
        MainThreadUtils.postDelayed(() -> {
            boolean guideHasRequested = PrefsUtil.getBoolean(App.getApp(),
                    "guide_has_requested", false);
            // 首次显示引导
            if (!guideHasRequested) {
                PrefsUtil.putBoolean(App.getApp(), "guide_has_requested", true);
                GuideDialog guideDialog = new GuideDialog(activity);
                guideDialog.setCancelable(false);
                guideDialog.show();
                // Only dismissing the guide moves the chain on, and setCancelable(false) keeps
                // back or outside taps from doing it.
                guideDialog.setOnDismissListener(dialog -> showUpgradeDialog());
            } else {
                showUpgradeDialog();
            }
        }, 500L);
    }


    /**
     * Shown only while child_has_requested is false, and the flag is set before showing. The
     * dialog is built and wired once, then reused.
     */
    private void showAgeDialog() {
        boolean hasRequested = PrefsUtil.getBoolean(App.getApp(), "child_has_requested", false);
        if (!hasRequested) {
            PrefsUtil.putBoolean(App.getApp(), "child_has_requested", true);
            if (ageDialog == null) {
                ageDialog = new AgeDialog(activity);
                ageDialog.setChildInfo(ParentCenterManager.getInstance().getChildrenInfo());
                ageDialog.setCancelable(false);
                ageDialog.setOnSaveListener(new AgeDialog.OnAgeSaveListener() {
                    @Override
                    public void onInfoSaved(ChildrenInfo info) {
                        // Saving and clearing are handled the same way: the returned info is
                        // stored in ParentCenterManager, the dialog is closed and the same toast
                        // is shown.
                        ParentCenterManager.getInstance().setChildrenInfo(info);
                        if (ageDialog != null) {
                            ageDialog.dismiss();
                        }
                        ToastUtils.showToast("提交成功");

                    }

                    @Override
                    public void onInfoCleared(ChildrenInfo info) {
                        ParentCenterManager.getInstance().setChildrenInfo(info);
                        if (ageDialog != null) {
                            ageDialog.dismiss();
                        }
                        ToastUtils.showToast("提交成功");
                    }
                });
                ageDialog.setOnDismissListener(dialog -> {

                });
            }
            ageDialog.show();

        }


    }

    /**
     * 显示版本升级弹窗
     */
    private void showUpgradeDialog() {
        // The operation step is reached either when the dialog handed to UpgradeHelper is
        // dismissed or when the check reports no update.
        UpgradeHelper updateChecker = new UpgradeHelper(activity, dialog -> showOperationIfNeeded(false));
        // Covers only the no-update case. When an update is found, the dismiss listener given to
        // the constructor starts the operation step instead.
        updateChecker.setCallback(hasUpdate -> {
            if (!hasUpdate) {
                showOperationIfNeeded(false);
            }
        });
        updateChecker.checkUpgrade();
    }

    /**
     * 显示活动弹窗
     *
     * @param showReceivedTip 奖励已领取时是否提示
     */
    public void showOperationIfNeeded(boolean showReceivedTip) {
        Logger2.log(TAG, "isSignIn " + Account.INSTANCE.isLogin());
        SettingBean settingBean = SettingManager.getInstance().getSetting();
        if (settingBean != null && !settingBean.awardDialog) {
            notifyDismissed();
            return;
        }
        // Example: with a first boot recorded 3 days ago and no login, the login-type dialog
        // shows. At 8 days the last else branch runs and notifyDismissed fires.
        if (!Account.INSTANCE.isLogin() && isWithinFirstWeek()) {
            showOperationDialog(null, OperationDialog.TYPE_LOGIN);
        } else if (Account.INSTANCE.isLogin()) {

            // The model is scoped to the activity, but each call observes a new LiveData, so every
            // call sends its own query and adds its own observer.
            OperationModel operationModel = ViewModelProviders.of(activity).get(OperationModel.class);
            LiveData<Resource<AwardBean>> activityLiveData = operationModel.queryOperationActivity2();
            activityLiveData.observe(activity, resource -> {
                // Results are used only while the activity is alive and is a HomeActivity. Loading
                // or other states trigger nothing, and neither does a result arriving when the
                // activity is not active.
                if (isHomeActivityActive() && resource.isSuccess()) {
                    AwardBean data = resource.data;
                    // The received-tip toast is separate from the decision below, which ends the
                    // chain for an award already taken.
                    if (data != null && data.awardStatus && data.receiveStatus && showReceivedTip) {
                        ToastUtils.showToast(R.string.home_award_has_get);
                    }

                    //活动已投放且尚未领奖
                    if (data != null && data.awardStatus && !data.receiveStatus) {
                        showOperationDialog(data, OperationDialog.TYPE_AWARD);
                    } else {
                        notifyDismissed();
                    }
                } else if (isHomeActivityActive() && resource.isError()) {
                    notifyDismissed();
                }
            });
        } else {

            notifyDismissed();
        }
    }

    /**
     * ActivityChecker.isAlive is checked first, so a finished activity counts as inactive even if
     * it is a HomeActivity.
     */
    private boolean isHomeActivityActive() {
        if (!ActivityChecker.isAlive(activity)) {
            return false;
        }
        return activity instanceof HomeActivity;
    }

    /**
     * If no first boot time was ever stored, the default 0 makes the difference the full current
     * epoch time, far beyond a week, so this returns false.
     */
    private boolean isWithinFirstWeek() {
        long time = PrefsUtil.getLong(App.getApp(), "app_boot_first_time", 0L);
        Logger2.log(TAG, "time " + time);
        return (System.currentTimeMillis() - time) <= WEEK_MILLIS;
    }

    private void notifyDismissed() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }


    /**
     * Writes only while the stored value is still 0, so the first call sets the first boot time
     * and later calls keep it.
     */
    public static void recordFirstBootTime() {
        long time = PrefsUtil.getLong(App.getApp(), "app_boot_first_time", 0L);
        if (time == 0L) {
            PrefsUtil.putLong(App.getApp(), "app_boot_first_time", System.currentTimeMillis());
        }
    }

    /**
     * Today's date is stored after showing, and showInfiniteCardIfNeeded compares against it, so
     * the card passes that gate once per calendar day. Dismissing the card moves on to the upgrade
     * check.
     */
    private void showInfiniteCardDialog(String today) {
        if (infiniteCardDialog == null) {
            infiniteCardDialog = new InfiniteCardDialog(activity);
        }
        infiniteCardDialog.show();
        infiniteCardDialog.setOnDismissListener(dialog -> {
            showUpgradeDialog();
        });
        PreferenceUtil.putString(AppContext.getContext(), "home_infinitecard_date_key", today);
    }

    /**
     * Decides whether the free-card dialog shows; every branch either shows it or goes on to the
     * upgrade check.
     */
    private void showInfiniteCardIfNeeded() {

        String lastDate = PreferenceUtil.getString(AppContext.getContext(), "home_infinitecard_date_key", "");

        SettingBean settingBean = SettingManager.getInstance().getSetting();

        // Eight-digit year-month-day string in the default time zone, so it changes at local
        // midnight.
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));

        Logger2.log(TAG, "lastDate = " + lastDate + " today = " + today);

        // Passes only when the settings exist, the card switch is on and the card has not been
        // shown today.
        boolean pass = settingBean != null && settingBean.activityUnlimitedCardSwitch && !lastDate.equals(today);

        // The debug switch skips the gate entirely, so the card can show more than once a day.
        if (!DebugSettings.INSTANCE.isFreeCardEnabled() && !pass) {
            showUpgradeDialog();
            return;
        }

        // Logged-in users who are already members skip the card. A failed status query still shows
        // it, and logged-out users see it without any query.
        if (Account.INSTANCE.isLogin()) {
            VipViewModel viewModel = ViewModelProviders.of(activity).get(VipViewModel.class);
            LiveData<Resource<VipStatus>> vipLiveData = viewModel.getVipStatus();
            vipLiveData.observe(activity, retData -> {
                if (retData.isSuccess()) {
                    VipStatus data = retData.data;
                    if (!data.hasMituVip) {
                        showInfiniteCardDialog(today);
                    } else {
                        showUpgradeDialog();
                    }
                } else if (retData.isError()) {
                    showInfiniteCardDialog(today);
                }
            });

        } else {
            showInfiniteCardDialog(today);
        }
    }

    /**
     * Entry point of the privacy chain; every branch ends at either the privacy dialog or the
     * free-card step.
     */
    public void checkUserPrivacy() {
        Logger2.log(TAG, "checkUserPrivacy");
        SettingManager.getInstance().loadSetting(settingBean -> {
            if (settingBean != null && settingBean.commonSettings != null) {
                String privacyVersion = settingBean.commonSettings.privacyVersion;
                // Adopts the server version when nothing is stored locally, so a first install
                // never sees the change dialog. Example: local "" and server "3" stores "3", the
                // versions then match, and the chain goes straight to the free-card step.
                if (TextUtils.isEmpty(PrefsUtil.getString(App.getApp(), "sp_privacy_key", ""))
                        && !TextUtils.isEmpty(privacyVersion)) {
                    PrefsUtil.putString(App.getApp(), "sp_privacy_key", privacyVersion);
                }
                String localPrivacyVersion = PrefsUtil.getString(App.getApp(),
                        "sp_privacy_key", "");
                Logger2.log(TAG, "privacyVersion = " + privacyVersion);
                Logger2.log(TAG, "localPrivacyVersion = " + localPrivacyVersion);
                if (!localPrivacyVersion.equals(privacyVersion)) {
                    // 展示隐私变更升级弹窗
                    String upgradeInfo = settingBean.commonSettings.privacyUpgradeInfo;
                    // A changed version with no upgrade text does not show the dialog and does not
                    // store the new version. The mismatch therefore persists and is checked again
                    // next time.
                    if (!TextUtils.isEmpty(upgradeInfo)) {
                        showPrivacyDialog(upgradeInfo, privacyVersion);
                    } else {
                        showInfiniteCardIfNeeded();
                    }
                } else {
                    showInfiniteCardIfNeeded();
                }
            } else {
                showInfiniteCardIfNeeded();
            }
        }, true);
    }


}
