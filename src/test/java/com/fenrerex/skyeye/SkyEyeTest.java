/*
 * Runs a two-round memory capture with the activity's panel on, pumping the main looper until the
 * listener reports the end. It then checks the two snapshots and the single record file with one
 * line per round. It also checks that the panel shows the heap line and is detached when the
 * activity's panel is switched off.
 */
package com.fenrerex.skyeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrerex.skyeye.memory.HeapSnapshot;
import com.fenrerex.skyeye.memory.monitor.MonitorConfig;
import com.fenrerex.skyeye.memory.monitor.MonitorListener;
import com.fenrerex.skyeye.util.FileUtil;
import com.xiaomi.children.app.SkyEyeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The debug switches' memory capture through SkyEyeHelper: its rounds, their records and the
 * panel line on the activity. (The frame rate line is left out: its tracer counts on
 * System.nanoTime, which Robolectric's frame clock does not follow.)
 */
@RunWith(RobolectricTestRunner.class)
public class SkyEyeTest {

    @Test
    public void memoryCaptureRecordsAndShowsOnTheActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two rounds of count 1, with logging on so the rounds are written to a record file named
        // memory-… in the log directory.
        MonitorConfig memory = new MonitorConfig.Builder().setMaxRounds(2).setCount(1).setLogEnabled(true).build();
        SkyEyeEnv.init(app, new SkyEyeConfig.Builder().setMemoryConfig(memory).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HeapSnapshot> snapshots = new ArrayList<>();
        // Kept in a one-element array because the anonymous listener can only capture effectively
        // final locals.
        boolean[] finished = {false};

        SkyEyeHelper.setActivitySkyEye(activity, true);
        SkyEyeEnv.getInstance().dumpHeapWithListener(activity, new MonitorListener() {
            @Override
            public void onSnapshot(HeapSnapshot snapshot) {
                snapshots.add(snapshot);
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        // At most 300 steps of 20 ms of looper time, about six seconds in all. The 2 ms real sleep
        // gives other threads time between steps.
        for (int i = 0; i < 300 && !finished[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
        // the last snapshot reaches the panel through the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is still read below after this call; only setActivitySkyEye with false is
        // expected to detach it.
        SkyEyeHelper.toggleSkyEye(activity, false);

        assertTrue(finished[0]);
        assertEquals(2, snapshots.size());
        assertTrue(snapshots.get(1).javaUsed > 0);
        File[] records = FileUtil.getLogDir(app).listFiles((dir, name) -> name.startsWith("memory-"));
        // One record file for the whole capture, holding one line for each of the two rounds.
        assertEquals(1, records.length);
        assertEquals(2, Files.readAllLines(records[0].toPath()).size());

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The panel is expected to be the decor view's last child, with the heap line as its
        // second child.
        LinearLayout panel = (LinearLayout) decor.getChildAt(decor.getChildCount() - 1);
        TextView heap = (TextView) panel.getChildAt(1);
        assertTrue(heap.getText().toString(), heap.getText().toString().startsWith("java "));
        SkyEyeHelper.setActivitySkyEye(activity, false);
        // Switching the activity's panel off removes it from the decor view.
        assertNull(panel.getParent());
    }
}
