/*
 * Checks three helpers: MD5 digests against fixed hex strings, several preference helpers that
 * read and write the same stores, and network checks that follow the Robolectric
 * ConnectivityManager's active network.
 */
package com.lanmera.baseutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;


import com.lanmera.baseutil.crypto.DigestUtil;
import com.xiaomi.library.thread.PreferenceUtil;
import com.xiaomi.library.thread.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void md5OfKnownStrings() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtil.md5String("abc"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", DigestUtil.md5Hex("a".getBytes()));
        // Empty input gives an empty string, not a digest.
        assertEquals("", DigestUtil.md5String(""));
        // The expected value is the middle 16 hex digits of the 32-digit digest of "abc" in the
        // first assert, positions 8 to 23.
        assertEquals("3cd24fb0d6963f7d", DigestUtil.digestMid16("abc"));
    }

    @Test
    public void prefsHelpersShareOneStore() {
        // Written with one helper and read back through three others, so all four must use the
        // same default preferences file.
        PrefsUtil.putString(context, "sp_privacy_key", "v2");
        assertEquals("v2", PreferenceUtils.getString(context, "sp_privacy_key", "0"));
        assertEquals("v2", SpUtils.getDefaultString(context, "sp_privacy_key", null));
        assertEquals("v2", PreferenceUtil.getString(context, "sp_privacy_key", null));

        SpUtils.putDefaultBoolean(context, "sp_audio_guide", false);
        assertFalse(PreferenceUtils.getBoolean(context, "sp_audio_guide", true));

        // The four-argument forms name a separate store, here upload_child. The same key read
        // through the default store stays null.
        PreferenceUtil.putString(context, "upload_child", "info", "{}");
        assertEquals("{}", PrefsUtils.getString(context, "upload_child", "info", null));
        assertEquals(null, PreferenceUtil.getString(context, "info", null));
        // A removal through one helper must show up in a later read through the other helper.
        PrefsUtils.remove(context, "upload_child", "info");
        assertEquals(null, PreferenceUtil.getString(context, "upload_child", "info", null));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        AppContext.init(context, false);
        // Robolectric starts with a connected active network, so this first check is true.
        assertTrue(CrashInitializer.isNetworkConnected());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every check reports none, the network type included.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(CrashInitializer.isNetworkConnected(context));
        assertFalse(CrashInitializer.isNetworkAvailable());
        assertEquals(CrashInitializer.NETWORK_NONE, CrashInitializer.getNetworkType(context));
    }
}
