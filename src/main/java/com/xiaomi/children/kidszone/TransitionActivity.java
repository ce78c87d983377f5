/*
 * Entry screen that closes the other tracked activities and then launches the target described by
 * its intent extras. When privacy consent has not yet been recorded, it shows a privacy dialog
 * first. Confirming the dialog saves consent in preferences so later launches skip it; cancelling
 * opens a fixed router page instead of the target.
 */
package com.xiaomi.children.kidszone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mi.privacy.PrivacyDialogHelper;
import com.mi.privacy.viewmodel.PrivacyModel;
import com.lanmera.baseapp.base.BaseActivity;
import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.children.R;
import com.xiaomi.children.app.App;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.library.thread.OrientationUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public class TransitionActivity extends BaseActivity {
    private static final String REF_KEY = "ref";
    /**
     * Extras of the launching intent; when they are null, no target is launched.
     */
    private Bundle extras;
    private final String actionKey = "targetAction";
    private final String mediaTypeKey = "mediaType";

    /**
     * Finishes each live tracked activity whose class name differs from this screen, skipping
     * cleared, finishing and destroyed entries.
     */
    private void finishOtherActivities() {
        List<WeakReference<Activity>> activities = ActivityMonitor.getInstance().getActivities();
        for (WeakReference<Activity> activity : activities) {
            if (activity == null )                                                                                continue;
            if (activity.get() == null)                                                                           continue;
            if (activity.get().isFinishing() || activity.get().isDestroyed())                                     continue;
            if (activity.get().getClass().getName().equals("com.xiaomi.children.kidszone.TransitionActivity"))     continue;

            activity.get().finish();
        }
    }

    private void hideSystemUi() {
        OrientationUtils.initStatusBar(this);
    }

    /**
     * Copies every non-null extra into an implicit intent. The targetAction value becomes the
     * intent action, mediaType is passed as an Integer (any other type throws ClassCastException),
     * and other values are put as strings. Example: mediaType=3 and id=7 give int extra 3 and
     * string extra "7".
     */
    private void launchTarget() {
        if (extras == null) return ;

        Intent intent = new Intent();
        Set<String> keySet = extras.keySet();
        for (String key : keySet) {
            if (extras.get(key) == null) continue;

            if (key.equals(actionKey)) {
                intent.setAction(String.valueOf(extras.get(key)));
            } else if (key.equals(mediaTypeKey)) {
                intent.putExtra(key, (Integer) extras.get(key));
            } else {
                intent.putExtra(key, String.valueOf(extras.get(key)));
            }
        }
        // setFlags replaces all flags, so only the no-animation flag is set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // 打开页面
        startActivity(intent);
    }

    private void openFallbackPage() {
        Router.RouterBuilder builder = Router.getInstance().newBuilder("/tv/lean/fl/in?id=4192")
                .appendString("extra_title", " ")
                .appendString("extra_asset_id", String.valueOf(1733))
                .setRequestCode(1000);

        // The mode ref extra is added only when a ref extra exists and its string form is not
        // empty.
        if (extras != null && extras.get(REF_KEY) != null
                && !TextUtils.isEmpty(String.valueOf(extras.get(REF_KEY)))) {
            builder.appendString("EXTRA_USE_MODE_REF", "kids_zone");
        }

        builder.go();
    }

    public void checkPrivacy() {
        if (PrefsUtil.getBoolean(App.getApp(), "privacy_has_requested", false)) {
            launchTarget();
        } else{
            PrivacyDialogHelper kidsZoneDialogHelper = new PrivacyDialogHelper(this);
            kidsZoneDialogHelper.showUserPrivacyDialog(new CustomAlertDialog.ButtonCallback() {
                @Override
                public void cancel() {
                    openFallbackPage();
                }

                @Override
                public void onConfirm() {
                    // Device ID setup runs only once consent is given. The event is tracked and
                    // reported before the flag is saved and the target is launched.
                    KidsZoneInitializer.initCommonLib(TransitionActivity.this);
                    TrackEventBuilder trackEventBuilder = new TrackEventBuilder();
                    trackEventBuilder.setTip("115.0.0.0.2936")
                            .trackEvent("privacy");
                    PrivacyModel.reportPrivacy(TransitionActivity.this, 1);
                    PrefsUtil.putBoolean(App.getApp(), "privacy_has_requested", true);
                    launchTarget();
                }
            });
        }
    }

    /**
     * A ref extra that is not a String is read as null by getStringExtra.
     */
    protected void readIntentExtras(Intent intent) {
        extras = intent.getExtras();
        if (extras != null && extras.containsKey(REF_KEY)) {
            RefStore.setRef(intent.getStringExtra(REF_KEY));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, and any exception is only logged, so the screen
        // still opens without them.
        if (getIntent() != null) {
            try {
                readIntentExtras(getIntent());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_zone_privacy);
        setViewBackgroundColor(getResources().getColor(R.color.mainPageBg));

        hideSystemUi();

        if (isFullScreen()) {
            OrientationUtils.applyFullScreen(getWindow());
        }

        finishOtherActivities();

        checkPrivacy();
    }

    /**
     * Subclasses may return false to keep the window out of full-screen mode.
     */
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Status bar setup is reapplied on every focus change, including when the privacy dialog
        // closes.
        hideSystemUi();
    }
}
