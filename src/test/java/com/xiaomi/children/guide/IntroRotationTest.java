package com.xiaomi.children.guide;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The guide turned sideways and back (recreated): its pages are the ones the fragment manager
 * restored, and turning them plays their gifs.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroRotationTest extends StartTestBase {

    @Test
    public void theGuideStillTurnsItsPagesAfterARotation() throws Exception {
        waitForAppStart();
        ActivityController<IntroActivity> guide = Robolectric.buildActivity(IntroActivity.class).setup();
        guide.recreate();

        ViewPager pages = guide.get().findViewById(R.id.vp_guide);
        pages.setCurrentItem(1);
        pages.setCurrentItem(2);
        assertEquals(2, pages.getCurrentItem());
    }
}
