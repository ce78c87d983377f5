package com.xiaomi.children.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import com.xiaomi.businesslib.app.debug.DebugSettings;
import com.xiaomi.children.R;
import com.xiaomi.children.guardian.debug.DebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The debug screen's frame-rate switch starts the frame-rate and block monitors, and is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class DebugMonitorsTest {

    @Test
    public void frameRateSwitchStartsTheMonitors() {
        // frames only as the clock moves (a callback that posts itself again would otherwise never let the looper idle)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertFalse(DebugSettings.INSTANCE.isFpsTraceEnabled());

        ((CompoundButton) activity.findViewById(R.id.isFpsTrace)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(DebugSettings.INSTANCE.isFpsTraceEnabled());
        assertTrue(FrameRateMonitor.fps > 0);
        // each frame puts off the stack dump of a stuck main thread
        assertTrue(BlockMonitor.getInstance().isScheduled());
    }
}
