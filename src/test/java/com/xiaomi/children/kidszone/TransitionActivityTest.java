/*
 * Launches the kids zone entry twice. The first time there is no consent, so a dialog shows and
 * nothing starts; declining it opens the visitor feed with the entry's ref and stores no consent.
 * With consent then set, the second launch goes straight to the target action with the entry's
 * media extras.
 */
package com.xiaomi.children.kidszone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.cmsfeed.RowsCmsFeedActivity;
import com.xiaomi.library.thread.RefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The kids zone's entry: the consent dialog (declining opens the visitor page), then, with consent, the target. */
@RunWith(RobolectricTestRunner.class)
public class TransitionActivityTest extends StartTestBase {

    /**
     * Each launch uses this same intent, so both runs carry the same ref, action and media extras.
     */
    private Intent entry() {
        return new Intent(app, TransitionActivity.class)
                .putExtra("ref", "kids_zone")
                .putExtra("targetAction", "com.xiaomi.kidszone.OPEN_MEDIA")
                .putExtra("mediaType", 3)
                .putExtra("mediaId", "2001");
    }

    @Test
    public void withoutConsentTheDialogShowsAndWithConsentTheTargetStarts() throws Exception {
        waitForAppStart();
        Robolectric.buildActivity(TransitionActivity.class, entry()).setup();
        // The ref is recorded as soon as the page is created, before any choice is made in the
        // dialog.
        assertEquals("kids_zone", RefStore.getRef());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // While the dialog is showing, no start request has been made.
        assertNull(shadowOf(app).peekNextStartedActivity());
        consent.findViewById(R.id.btn_cancel).performClick();
        Intent visitor = nextStarted();
        assertEquals(RowsCmsFeedActivity.class.getName(), visitor.getComponent().getClassName());
        // The extra is stored encoded, so it is decoded before comparing.
        assertEquals("/tv/lean/fl/in?id=4192", Uri.decode(visitor.getStringExtra("api")));
        assertEquals("kids_zone", visitor.getStringExtra("EXTRA_USE_MODE_REF"));
        // The default is false, so this passes when the key is absent or false, which means
        // declining stored no consent.
        assertFalse(PrefsUtil.getBoolean(app, "privacy_has_requested", false));

        // The consent flag is set directly, which skips the dialog on the next launch.
        PrefsUtil.putBoolean(app, "privacy_has_requested", true);
        TransitionActivity again = Robolectric.buildActivity(TransitionActivity.class, entry()).setup().get();
        Intent target = nextStarted();
        assertEquals("com.xiaomi.kidszone.OPEN_MEDIA", target.getAction());
        assertEquals(3, target.getIntExtra("mediaType", 0));
        assertEquals("2001", target.getStringExtra("mediaId"));
        // The entry stays open after starting the target instead of finishing.
        assertFalse(again.isFinishing());
    }
}
