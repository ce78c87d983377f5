/*
 * Starts with consent already given, builds a VIEW intent whose target_url query holds an encoded
 * mitu link, and follows each intent it starts. The manifest routes the link to SplashActivity,
 * which starts HomeActivity with target_url unchanged. Home then starts RowsCmsFeedActivity, whose
 * feed request must reach the server with id cartoon.
 */
package com.xiaomi.children;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.xiaomi.children.cmsfeed.RowsCmsFeedActivity;
import com.xiaomi.children.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link with a target_url: the launcher passes it to home, which opens its route. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends StartTestBase {

    @Test
    public void aTargetUrlLinkReachesItsRoute() throws Exception {
        agreedBefore();
        // The api is encoded once inside the target, and the whole target is encoded again as the
        // outer query value; home must receive the single-encoded target.
        String target = "mitu://mitu.com/cmsfeed?api=" + Uri.encode("/tv/mbmitu/aio/block?id=cartoon");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mitu://mitu.com?target_url=" + Uri.encode(target)))
                .setPackage(app.getPackageName());
        // Checks that the package's intent filter, not an explicit component, sends the link to
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(SplashActivity.class, link).setup();

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(target, home.getStringExtra("target_url"));
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent page = nextStarted();
        assertEquals(RowsCmsFeedActivity.class.getName(), page.getComponent().getClassName());

        // the page loads the feed the link names (home's own next page of its feed may come later)
        Robolectric.buildActivity(RowsCmsFeedActivity.class, page).setup();
        // Matches any recorded call rather than the last one, since home's own feed request may
        // come after this page's.
        waitFor(() -> server.calls().stream().anyMatch(call -> call.path.equals("/tv/mbmitu/aio/block")
                && "cartoon".equals(call.param("id"))));
    }
}
