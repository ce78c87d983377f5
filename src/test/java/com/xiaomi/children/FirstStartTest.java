/*
 * Walks the first run after agreeing. Confirming sets privacy_has_requested and reports flag 1 to
 * the privacy track endpoint. Creating IntroActivity sets sp_guide, and its enter button starts
 * HomeActivity. Home's navigation bar fills with the server's tabs, read back from each child's
 * text, and clicking a tab must produce that tab's feed request.
 */
package com.xiaomi.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.children.guide.IntroActivity;
import com.xiaomi.children.home.HomeActivity;
import com.xiaomi.library.thread.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Agreeing on the first start: the consent reported, the guide, then home with the server's tabs,
 * each showing its page.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends StartTestBase {

    @Test
    public void agreeingReportsConsentAndLeadsToTheGuideThenHomeWithTheServersTabs() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The confirm button on the consent dialog SplashActivity just showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        Intent guide = nextStarted();
        assertEquals(IntroActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(PrefsUtil.getBoolean(app, "privacy_has_requested", false));
        // The report is sent asynchronously, so the test waits for it before reading its flag.
        waitFor(() -> server.lastCall("/api/privacy/track") != null);
        assertEquals("1", server.lastCall("/api/privacy/track").param("flag"));

        Activity intro = Robolectric.buildActivity(IntroActivity.class, guide).setup().get();
        // Set just by creating the guide, before the enter button is clicked.
        assertTrue(PreferenceUtil.getBoolean(app, "sp_guide", false));
        intro.findViewById(R.id.tv_enter_app).performClick();
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        ViewGroup bar = Robolectric.buildActivity(HomeActivity.class, home).setup().get().findViewById(R.id.navigationBar);
        // The tabs are added only after the server responds, so the bar starts empty.
        waitFor(() -> bar.getChildCount() > 0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            tabs.add(((TextView) bar.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(Arrays.asList("精选", "动画", "儿歌", "听故事", "会员", "我的"), tabs);

        // a tab shows its own page, which loads its feed
        bar.getChildAt(1).performClick();
        // Needs both conditions: a request for the path, and the latest one carrying id cartoon.
        waitFor(() -> server.lastCall("/tv/mbmitu/aio/block") != null
                && "cartoon".equals(server.lastCall("/tv/mbmitu/aio/block").param("id")));
    }
}
