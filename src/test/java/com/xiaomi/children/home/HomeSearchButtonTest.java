/*
 * Presses and lifts a finger on home's search button three times. After each press it checks that
 * nothing has started, and after each lift it checks that the search page has started. touch()
 * sends one event at the button's centre and then runs the main looper forward so that delayed
 * work finishes.
 */
package com.xiaomi.children.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.search.activity.SearchHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Home's search button (a PressZoomImageView): each tap opens the search when the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchButtonTest extends StartTestBase {

    @Test
    public void everyTapOpensTheSearchOnlyWhenTheFingerLifts() throws Exception {
        agreedBefore();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View search = home.findViewById(R.id.ivSearch);
        // The event goes to the view directly but at screen coordinates of its centre. For
        // example, at (100, 40) with a size of 80×60 the point is (140, 70).
        int[] at = new int[2];
        search.getLocationOnScreen(at);
        float x = at[0] + search.getWidth() / 2f;
        float y = at[1] + search.getHeight() / 2f;
        // Earlier start requests are cleared, so the checks below see only what the taps start.
        shadowOf(app).clearNextStartedActivities();

        // Three rounds show that the button keeps working after the first click, not just once.
        for (int tap = 1; tap <= 3; tap++) {
            touch(search, MotionEvent.ACTION_DOWN, x, y);
            // peekNextStartedActivity reads the next start request without removing it, and null
            // means the press alone opened nothing.
            assertNull("tap " + tap + " opened a page while pressed", shadowOf(app).peekNextStartedActivity());
            touch(search, MotionEvent.ACTION_UP, x, y);
            assertEquals(SearchHomepageActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same instant, and meta state 0 means no modifier
        // keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled only after dispatch, once the view is done with it.
        event.recycle();
        // the press shrink, the spring and the click's delay all end within this
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
