/*
 * Runs the launch screen. It reads an optional target_url from the launch intent and makes sure
 * the privacy agreement has been accepted. After a short delay it routes to the guide, the main
 * page or the target, then finishes itself. In debug builds the storage permission is settled
 * first. Declining the privacy dialog opens a separate page for a result, and returning from that
 * page runs the whole check again.
 */
package com.xiaomi.children;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.mi.privacy.PrivacyDialogHelper;
import com.mi.privacy.permission.PermissionChecker;
import com.mi.privacy.viewmodel.PrivacyModel;
import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.utils.ActivityPermissionsKt;
import com.xiaomi.businesslib.utils.PermissionUtils;
import com.xiaomi.children.app.App;
import com.xiaomi.children.app.LogInitializer;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.home.HomeActivity;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.commonlib.monitor.ActivityNullException;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.library.thread.PreferenceUtil;
import com.xiaomi.library.thread.OrientationUtils;
import com.xiaomi.library.thread.ScreenAdapter;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    private static final long SPLASH_DELAY_MS = 500L;
    /**
     * Storage permissions, checked or requested only when the business AppConfig reports debug
     * mode.
     */
    private String[] permissions = PermissionUtils.PermissionGroups.STORAGE_PERMISSIONS;
    /**
     * Value of the target_url query parameter of the launch URI. It stays null when the intent
     * carries no data. It decides whether a non-root splash navigates at all and what extra is
     * passed on.
     */
    private String targetUrl;

    private void setImmersiveMode() {
        OrientationUtils.hideNavigationBar(getWindow());
    }

    /**
     * Looks the home screen up in the activity monitor. A monitor exception is printed and counted
     * as not alive.
     */
    private boolean isHomeActivityAlive() {
        try {
            return ActivityMonitor.getInstance().findActivity(HomeActivity.class) != null;
        } catch (ActivityNullException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initSdks() {
        DeviceIdManager.getInstance().init(this);
    }

    private void onStoragePermissionDenied() {
        checkPrivacyPolicy();
    }

    private void onStoragePermissionGranted() {
        // Logging is started only on this path, before the privacy check that both permission
        // outcomes share.
        LogInitializer.init(getApplicationContext(), AppConfig.isDebugMode());
        checkPrivacyPolicy();
    }

    private void parseTargetUrl(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getData() != null) {
            this.targetUrl = intent.getData().getQueryParameter("target_url");
        }
    }

    private void requestStoragePermission() {
        ActivityPermissionsKt.requestPermissions(this, permissions,
                () -> onStoragePermissionGranted(),
                () -> onStoragePermissionDenied());
    }

    /**
     * Runs SPLASH_DELAY_MS after scheduleJump. As the task root it always navigates. Opened on top
     * of an existing task, it navigates only when a target_url came in; otherwise it just closes
     * and uncovers what was there. It finishes the splash in every case.
     */
    private Runnable jumpTask = () -> {
        if (isTaskRoot()) {
            navigateToNextPage();
        } else {
            if (!TextUtils.isEmpty(targetUrl)) {
                navigateToNextPage();
            }
        }
        finish();
    };

    private void scheduleJump() {
        // Removing first keeps at most one pending jump, because init, and with it
        // checkPrivacyPolicy, can run again after returning from the lean page.
        MainThreadUtils.remove(jumpTask);
        MainThreadUtils.postDelayed(jumpTask, SPLASH_DELAY_MS);
    }

    private void navigateToNextPage() {
        // sp_guide set means the guide was already seen. With the home screen alive, the target is
        // opened directly. Otherwise /mainpage or /guide is opened, carrying target_url as an
        // extra, or this activity as context when there is none.
        if (PreferenceUtil.getBoolean(this, "sp_guide", false)) {
            if (isHomeActivityAlive()) {
                Router.getInstance().newBuilder(targetUrl).go();
            } else {
                Router.RouterBuilder routerBuilder = Router.getInstance().newBuilder("/mainpage");
                if (!TextUtils.isEmpty(targetUrl)) {
                    routerBuilder.appendString("target_url", targetUrl);
                } else {
                    routerBuilder.withContext(this);

                }
                routerBuilder.go();
            }
        } else {
            Router.RouterBuilder builder = Router.getInstance().newBuilder("/guide");
            if (!TextUtils.isEmpty(targetUrl)) {
                builder.appendString("target_url", targetUrl);
            } else {
                builder.withContext(this);
            }
            builder.go();
        }
    }

    private void openLeanPage() {
        // Started with request code 1000, which onActivityResult matches to restart the flow.
        // target_url is forwarded so it survives the detour.
        Router.RouterBuilder routerBuilder = Router.getInstance().newBuilder("/tv/lean/fl/in?id=4192").appendString("extra_title", " ").appendString("extra_asset_id", String.valueOf(1733))
                .setRequestCode(1000);
        if (!TextUtils.isEmpty(targetUrl)) {
            routerBuilder.appendString("target_url", targetUrl);
        } else {
            routerBuilder.withContext(this);

        }
        routerBuilder.go();
    }

    private void init() {
        setImmersiveMode();
        OrientationUtils.applyFullScreen(getWindow());

        // Only debug builds gate on the storage permission. Both permission outcomes and the
        // release path end in checkPrivacyPolicy.
        if (AppConfig.isDebugMode()) {
            // 存储权限检查
            if (PermissionChecker.hasPermissions(this, "STORAGE", permissions)) {
                checkPrivacyPolicy();
            } else {
                requestStoragePermission();
            }
        } else {
            checkPrivacyPolicy();
        }
    }

    public void checkPrivacyPolicy() {
        // The flag is written only when the user confirms the dialog, so declining leaves it false
        // and the dialog appears again on the next check.
        boolean hasShownPrivacyRequest = PrefsUtil.getBoolean(App.getApp(), "privacy_has_requested", false);
        if (hasShownPrivacyRequest) {
            initSdks();
            scheduleJump();
        } else {
            PrivacyDialogHelper dialogHelper = new PrivacyDialogHelper(this);
            dialogHelper.showUserPrivacyDialog(new CustomAlertDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    initSdks();
                    new TrackEventBuilder().setTip("115.0.0.0.2936").trackEvent("privacy");
                    PrivacyModel.reportPrivacy(SplashActivity.this, 1);
                    // Setting the flag here makes every later check take the fast branch above.
                    PrefsUtil.putBoolean(App.getApp(), "privacy_has_requested", true);
                    scheduleJump();
                }

                @Override
                public void cancel() {
                    openLeanPage();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String msg = "onActivityResult : " + resultCode + "-" + requestCode;
        // Back from the page opened when the privacy dialog was declined.
        if (requestCode == 1000) {
            // The 50 ms post runs init after this callback has returned rather than inside it.
            MainThreadUtils.postDelayed(this::init, 50L);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SplashStyle);
        ScreenAdapter.adaptActivityDensity(getApplication(), this);
        // target_url must be parsed before init, since init can lead to the jump or the lean page,
        // and both read it.
        parseTargetUrl(getIntent());
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenAdapter.adaptActivityDensity(getApplication(), this);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending jump so it cannot navigate or finish after the activity is destroyed.
        MainThreadUtils.remove(jumpTask);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies immersive mode on every focus change, not only during init.
        setImmersiveMode();
    }
}
