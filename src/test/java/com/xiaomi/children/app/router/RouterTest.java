package com.xiaomi.children.app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.cmsfeed.RowsCmsFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The app's router (set up by App) on the cms' old links: videos, radio, AI classes and feeds. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest extends StartTestBase {

    private Intent open(String field) {
        // a new tap, not a repeat of the one before (the router drops repeats within 500 ms)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Router.getInstance().newBuilder(field).go();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void legacyLinksOpenTheDetailPageOrTheFeedPage() {
        Intent video = open("/tv/lean/v?id=1001");
        assertEquals("com.xiaomi.children.video.VideoPlayerActivity", video.getComponent().getClassName());
        assertEquals("1001", video.getStringExtra("mediaId"));
        assertEquals(0, video.getIntExtra("mediaType", -1));
        assertEquals("true", video.getStringExtra(Router.RouteFlags.checkMediaBlackListKey));

        Intent radio = open("/api/fm/radio?id=2001");
        assertEquals("2001", radio.getStringExtra("mediaId"));
        assertEquals(3, radio.getIntExtra("mediaType", -1));
        assertEquals("true", radio.getStringExtra(Router.RouteFlags.checkAudioBlackListKey));

        Intent aiClass = open("intent:#Intent;action=mitv.intent.action.MITV_AI_DETAILS;S.id=3001;end");
        assertEquals("com.xiaomi.children.video.VideoPlayerActivity", aiClass.getComponent().getClassName());
        assertEquals("3001", aiClass.getStringExtra("mediaId"));
        assertEquals(4, aiClass.getIntExtra("mediaType", -1));

        Intent feed = open("/tv/mbmitu/aio/block?id=cartoon");
        assertEquals(RowsCmsFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("/tv/mbmitu/aio/block?id=cartoon", Uri.decode(feed.getStringExtra("api")));

        // another intent, and a field that is neither a path nor a link, open nothing
        assertNull(open("intent:#Intent;action=android.intent.action.VIEW;end"));
        assertNull(open("cartoon"));
    }
}
