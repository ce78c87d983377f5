package com.xiaomi.children.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.mine.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Home turned sideways and back (recreated): its tabs come from the cached ones, and the last tab
 * ("我的") still opens the my page with its feed address, as on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRotationTest extends StartTestBase {

    @Test
    public void theMyTabStillOpensTheMyPageAfterARotation() throws Exception {
        agreedBefore();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewGroup firstBar = home.get().findViewById(R.id.navigationBar);
        waitFor(() -> firstBar.getChildCount() > 0);
        waitForAppStart(); // the tabs written to their cache
        home.recreate();

        ViewGroup bar = home.get().findViewById(R.id.navigationBar);
        waitFor(() -> bar.getChildCount() > 0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Intent mine = nextStarted();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        assertFalse(TextUtils.isEmpty(mine.getStringExtra("Api")));
    }
}
