package com.mi.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.MainThreadUtils;
import com.mi.privacy.viewmodel.PrivacyModel;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.app.debug.DebugSettings;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.commonlib.http.HttpResource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.netmanager.http.AliasRegistry;
import com.xiaomi.netmanager.http.AliasRequestHandler;
import com.xiaomi.netmanager.http.ResponseBodyWrapper;
import com.xiaomi.netmanager.http.ResponseConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import contentserver.Call;
import contentserver.ContentServer;

/**
 * The first start's consent: the user-privacy dialog with its two agreements, and the consent
 * that agreeing reports for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // the network as App sets it up (App.initSdk and initNetwork)
        DebugSettings.INSTANCE.init(app);
        AppConfig.setApplication(app);
        AppContext.init(app, false);
        AliasRegistry.init(app, UrlConfig.host("https://api.example/"), UrlConfig.host("https://orders.example/"),
                UrlConfig.host("https://assets.example/"));
        RetrofitManager.getInstance().init(UrlConfig.host("https://api.example/"), false,
                Arrays.asList(new ResponseBodyWrapper(new ResponseConfig(200, "code")), new AliasRequestHandler()));
        HttpResource.init(MainThreadUtils.getMainExecutor(), MainThreadUtils.getIoExecutor(), new HttpResource.HttpConfigListener() {
            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String[] getIgnoreKeys() {
                return new String[]{"opaque", "timestamp", "ts"};
            }
        }, app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreeingToTheConsentDialogReportsTheConsent() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] agreed = {false};
        new PrivacyDialogHelper(activity).showUserPrivacyDialog(new CustomAlertDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                agreed[0] = true;
                PrivacyModel.reportPrivacy(activity, PrivacyModel.FLAG_ON);
            }

            @Override
            public void cancel() {
            }
        });

        // the dialog names both agreements, each a link
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView agreement = dialog.findViewById(R.id.tv_user_agreement);
        Spanned text = (Spanned) agreement.getText();
        assertTrue(text.toString().contains("《米兔儿童用户协议》"));
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);

        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(agreed[0]);

        // the consent reaches the server for this device
        Call call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            call = server.lastCall("/api/privacy/track");
            Thread.sleep(20);
        }
        assertNotNull(call);
        assertEquals("1", call.param("flag"));
        assertEquals(ANDROID_ID, call.param("androidId"));
        assertEquals(ANDROID_ID, call.header("ANDROID-ID"));
    }
}
