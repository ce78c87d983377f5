/*
 * Writes two lines through PwLog with file output on and a 30-byte size limit. It then checks that
 * the first line was moved to the backup file and that the current file holds only the second
 * line.
 */
package com.fenrerex.pwlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PwLogTest {

    @Test
    public void fileOutputRollsOverAtTheSizeLimit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 30 bytes cannot hold both lines: "tag--first line\n" is 16 bytes and "tag--second
        // line\n" is 17, which makes 33 together.
        PwLog.setConfig(context, PwLogConfig.newBuilder().setFileEnabled(true).setMaxFileSize(30).build());
        File dir = new File(FileUtil.getLogDir(context));

        PwLog.writeLog("tag", "first line");
        PwLog.writeLog("tag", "second line");

        File current = new File(dir, FileLogger.FILE_NAME);
        File backup = new File(dir, FileLogger.FILE_NAME + FileLogger.BACKUP_SUFFIX);
        assertEquals("tag--second line\n", new String(Files.readAllBytes(current.toPath()), "UTF-8"));
        assertTrue(new String(Files.readAllBytes(backup.toPath()), "UTF-8").contains("tag--first line"));
    }
}
