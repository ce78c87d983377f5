package com.xiaomi.mitupush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.lanmera.baseutil.AppContext;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push registration: the client registers the app once, with push on unless the user switched it
 * off, under the device's id as alias (no OAID on this device).
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void registersOnceWithPushOnAndTheDeviceAsAlias() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppContext.init(app, false);
        Logger2.init(app, false);

        PushManager.getInstance().registerPush();
        String regId = MiPushClient.getRegId(app);
        assertNotNull(regId);
        SharedPreferences client = app.getSharedPreferences("mipush_stand_in", 0);
        assertEquals(PushKeys.APP_ID, client.getString("appId", null));
        assertTrue(client.getBoolean("enabled", false));
        assertEquals("a1b2c3d4e5f60718", client.getString("alias", null));

        // a second registration changes nothing
        PushManager.getInstance().registerPush();
        assertEquals(regId, MiPushClient.getRegId(app));
    }
}
