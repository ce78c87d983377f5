/*
 * Full-screen dialog that offers the upgrade described by the current settings and handles its
 * download and install. onInit loads the upgrade info, binds the views and wires the buttons. The
 * ensure button either installs an APK that is already downloaded or starts a download. The
 * download callbacks update the progress bar and then launch the installer. In forced mode the
 * dialog stays open and switches between the button row and the progress row, and cancel restarts
 * the app. Otherwise the dialog closes as soon as the download or install starts.
 */
package com.xiaomi.children.upgrade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.lanmera.baseapp.base.BaseDialog;
import com.lanmera.baseapp.base.NoOpDialogListener;
import com.lanmera.baseutil.apk.ApkProfile;
import com.lanmera.baseutil.apk.ApkUpdater;
import com.lanmera.baseutil.apk.DownloadCallback;
import com.lanmera.baseutil.apk.DownloadErrorCode;
import com.lanmera.baseutil.device.IntentUtils;
import com.lanmera.baseutil.device.ToastUtils;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.beans.UpgradeInfoBean;
import com.xiaomi.children.R;
import com.xiaomi.children.app.App;
import com.xiaomi.children.settings.SettingManager;

import java.io.File;

public class UpgradeDialog extends BaseDialog implements DownloadCallback {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_img)
    ImageView mIvImg;
    @BindView(R.id.ll_container)
    LinearLayout mBtnContainer;
    @BindView(R.id.pb_progress)
    ProgressBar mPbProgress;
    @BindView(R.id.pb_container)
    LinearLayout mPbContainer;
    @BindView(R.id.tv_pbnum)
    TextView mTvPbNum;
    @BindView(R.id.tv_packagesize)
    TextView mTvPackageSize;
    @BindView(R.id.cancel)
    SuperButton mCancel;
    @BindView(R.id.ensure)
    SuperButton mEnsure;

    /**
     * Static, so every instance shares it. onInit overwrites it from the latest settings each time
     * a dialog is initialised.
     */
    private static boolean forceUpgrade = false;
    private static final String FILE_PROVIDER_AUTHORITY = "com.xiaomi.children.upgrade.fileprovider";
    private UpgradeInfoBean upgradeInfo;

    public UpgradeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_upgrade;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Finds the APK file by the latest version name and launches the system installer through the
     * file provider authority. In forced mode the buttons are shown again, so the user can retry
     * or exit if the install is abandoned.
     */
    private void installApk() {
        if (!forceUpgrade) {
            dismiss();
        } else {
            showProgressState(true);
        }
        String apkPath = ApkUpdater.getApkPath(getContext(), upgradeInfo.getLatestVersion());
        Intent intent = IntentUtils.createInstallIntent(getContext(), new File(apkPath), FILE_PROVIDER_AUTHORITY, true);
        getContext().startActivity(intent);
    }

    private void initButtons() {
        // In forced mode cancel becomes an exit button that restarts the app before the dialog
        // closes.
        if (forceUpgrade) {
            mCancel.setText("退出APP");
        }
        mCancel.setOnClickListener(v -> {
            if (forceUpgrade) {
                App.restart();
            }
            dismiss();
            onButtonClicked(mCancel.getText().toString());
        });

        mEnsure.setOnClickListener(this::onEnsureClicked);

        mTvTitle.setText(upgradeInfo.getTitle());
        // Progress callbacks report percentages, so a max of 100 maps each value straight onto the
        // bar.
        mPbProgress.setMax(100);
        showProgressState(true);
    }

    /**
     * true shows the button row and the package size; the size text is left untouched when the
     * size is empty. false shows the progress row with the installing text.
     */
    private void showProgressState(boolean showBtn) {
        if (showBtn) {
            mBtnContainer.setVisibility(View.VISIBLE);
            mPbContainer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(upgradeInfo.getPackageSize())) {
                mTvPackageSize.setText(getContext().getResources().getString(R.string.package_size, upgradeInfo.getPackageSize()));
            }
        } else {
            mBtnContainer.setVisibility(View.GONE);
            mPbContainer.setVisibility(View.VISIBLE);
            mTvPackageSize.setText(getContext().getResources().getString(R.string.installing));
        }
    }

    private void onEnsureClicked(View view) {
        onButtonClicked(mEnsure.getText().toString());
        // If the APK for this version is already on disk, the download is skipped and the install
        // starts at once.
        if (ApkUpdater.isApkDownloaded(getContext(), upgradeInfo.getLatestVersion())) {
            installApk();
            return;
        }

        // Only a forced upgrade keeps the dialog visible to show progress; an optional one closes
        // and downloads in the background.
        if (forceUpgrade) {
            showProgressState(false);
        } else {
            dismiss();
        }
        ApkUpdater updater = new ApkUpdater(getContext());
        ApkProfile apkProfile = new ApkProfile();
        apkProfile.versionName = upgradeInfo.getLatestVersion();
        apkProfile.downloadUrl = upgradeInfo.getDownloadUrl();

        updater.setFilePrefix(getContext().getString(R.string.app_name));
        updater.download(apkProfile, this);
    }

    /**
     * 升级弹框上的按钮点击回调
     */
    private void onButtonClicked(String text) {

    }

    private void onDismissed() {

    }

    @Override
    public void onSuccess(String path) {
        installApk();
    }

    @Override
    public void onProgress(int progress) {
        // Zero or negative values are ignored. For example, 37 sets the bar to 37 of 100 and the
        // label to "37%".
        if (progress > 0) {
            mPbProgress.setProgress(progress);
            mTvPbNum.setText(progress + "%");
        }
    }

    @Override
    public void onError(int code) {
        // An existing file is treated as a finished download.
        if (code == DownloadErrorCode.STATUS_ALREADY_EXISTS) {
            installApk();
            return;
        }
        // Forced upgrades get the button row back so the user can retry. Optional ones only show a
        // toast, because their dialog is already closed.
        if (UpgradeUtils.isForceUpgrade(upgradeInfo)) {
            ToastUtils.showToast(getContext(), R.string.upgrade_download_apk_fail_force, false);
            showProgressState(true);
        } else {
            ToastUtils.showToast(getContext(), R.string.upgrade_download_apk_fail, false);
        }
    }

    @Override
    protected void onInit() {
        SettingBean settingBean = SettingManager.getInstance().getSetting();
        upgradeInfo = settingBean.upgradeSettings;
        forceUpgrade = UpgradeUtils.isForceUpgrade(upgradeInfo);

        // The upgrade info must be loaded and the views bound before initButtons, which reads
        // both. With both cancel flags off, only the buttons can close the dialog.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initButtons();

        addListener(new NoOpDialogListener() {
            @Override
            public void onDismiss(BaseDialog dialog) {
                onDismissed();
            }
        });
    }
}
