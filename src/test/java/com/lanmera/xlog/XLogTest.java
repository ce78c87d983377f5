/*
 * Logs through both the XLog and XLogger facades with the level at INFO, then reads xlog/xlog.txt
 * in the files directory. Info and warning lines are expected in "I/tag: message" form, with no
 * debug line.
 */
package com.lanmera.xlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class XLogTest {

    @Test
    public void bothFacadesWriteToTheLogFileAboveTheLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XLogger.init("XLog", false, context).setDebugEnabled(true);
        XLogger.setLevel(Log.INFO);

        XLog.infoWithTag("Web", "page loaded");
        XLogger.logWarnTagged("Alduin", "bad json");
        // Debug is below the INFO level set above, so this line must stay out of the file even
        // though debug is enabled.
        XLog.debugWithTag("Web", "too low");

        String text = new String(Files.readAllBytes(new File(context.getFilesDir(), "xlog/xlog.txt").toPath()), "UTF-8");
        assertTrue(text, text.contains("I/Web: page loaded"));
        assertTrue(text, text.contains("W/Alduin: bad json"));
        assertFalse(text, text.contains("too low"));
    }
}
