/*
 * Checks Logger2's file output and ThreadUtils' main-thread posting under Robolectric. The first
 * test points Logger2's static Config at a fresh folder before init and expects both a plain and a
 * formatted line in the single file named with that prefix and process suffix; the second shows
 * post runs on the next idle and postDelayed only once the clock moves on.
 */
package com.xiaomi.library.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    @Test
    public void logLineGoesToTheDaysFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        Logger2.Config.logDir = dir.getAbsolutePath();
        Logger2.Config.filePrefix = "mitu";
        Logger2.Config.processSuffix = "main";
        Logger2.init(context, true);

        Logger2.log("Tag", "hello file");
        Logger2.infoFormat("Tag", "page=%d", 3);

        File[] files = dir.listFiles((d, name) -> name.startsWith("mitu_log_") && name.endsWith("_main.txt"));
        // Exactly one match: both calls must write to the same file.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("hello file"));
        assertTrue(text, text.contains("page=3"));
    }

    @Test
    public void threadUtilsPostsToTheMainThread() {
        AtomicInteger runs = new AtomicInteger();
        ThreadUtils.post(runs::incrementAndGet);
        ThreadUtils.postDelayed(1000L, runs::incrementAndGet);
        assertEquals(0, runs.get());
        // idleMainLooper runs only tasks due now, so the delayed one is still pending and the
        // count is 1.
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs.get());
        // Moving the clock 1000 ms makes the delayed task due, giving 2.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, runs.get());
    }
}
