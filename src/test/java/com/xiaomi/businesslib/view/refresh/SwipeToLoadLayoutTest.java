/*
 * Inflates the audio player page, lays out its SwipeToLoadLayout at 800x1200 by hand and drives it
 * with synthetic touch streams. The header's measured height sets the pull distances, so the test
 * follows the layout rather than fixed pixels. drag sends a down, ten moves and an up, idles the
 * main looper so the release animation finishes, and lays out again so getTop shows the settled
 * position.
 */
package com.xiaomi.businesslib.view.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** A pull on the audio page's list past its header refreshes once, until the page ends it; a short pull springs back. */
@RunWith(RobolectricTestRunner.class)
public class SwipeToLoadLayoutTest {

    @Test
    public void aPullPastTheHeaderRefreshesUntilTheRefreshEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_audio_player, null);
        activity.setContentView(page);
        SwipeToLoadLayout layout = page.findViewById(R.id.audio_stl_layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 800, 1200);
        AtomicInteger refreshes = new AtomicInteger();
        layout.setOnRefreshListener(refreshes::incrementAndGet);
        // Valid because of the explicit measure call above; without it the height would be 0.
        int header = page.findViewById(R.id.swipe_refresh_header).getMeasuredHeight();

        // The layout moves half of dy, so this pull travels about a quarter of the header: too
        // short to refresh.
        drag(layout, header / 2);
        assertEquals(0, refreshes.get());
        assertFalse(layout.isRefreshing());

        // Travels about twice the header height, past the threshold.
        drag(layout, header * 4);
        assertEquals(1, refreshes.get());
        assertTrue(layout.isRefreshing());
        // While refreshing, the target stays pushed down by exactly the header's height.
        assertEquals(header, page.findViewById(R.id.swipe_target).getTop());

        // Starts the return; the idle below lets it run to the end before positions are read.
        layout.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layout.isRefreshing());
        assertEquals(0, page.findViewById(R.id.swipe_target).getTop());
    }

    /** A finger from the list's top down by dy (the layout moves half of it), then lifted. */
    private static void drag(SwipeToLoadLayout layout, int dy) {
        long now = SystemClock.uptimeMillis();
        float y = 100;
        dispatch(layout, now, MotionEvent.ACTION_DOWN, y);
        for (int step = 1; step <= 10; step++) {
            // For example, with dy 200, step 3 puts the finger at 100 + 60 = 160.
            dispatch(layout, now + step * 10, MotionEvent.ACTION_MOVE, y + dy * step / 10f);
        }
        dispatch(layout, now + 120, MotionEvent.ACTION_UP, y + dy);
        shadowOf(Looper.getMainLooper()).idle();
        // Relayout so child tops reflect the state the drag left behind.
        layout.layout(0, 0, 800, 1200);
    }

    private static void dispatch(SwipeToLoadLayout layout, long time, int action, float y) {
        // x 400 is the middle of the 800-wide layout; only y changes across the stream.
        MotionEvent event = MotionEvent.obtain(time, time, action, 400, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }
}
