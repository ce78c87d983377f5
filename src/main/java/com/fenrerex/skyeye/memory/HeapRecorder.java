package com.fenrerex.skyeye.memory;

import com.fenrerex.pwlog.PwLogFile;
import com.fenrerex.skyeye.SkyEyeEnv;
import com.fenrerex.skyeye.memory.monitor.MonitorConfig;
import com.fenrerex.skyeye.util.FileNames;
import com.fenrerex.skyeye.util.FileUtil;

import java.io.File;

/**
 * Writes each round's snapshot of one capture as a line of memory-TAG.txt in the memory folder
 * (MonitorConfig's logEnabled decides whether the monitor calls it).
 */
public class HeapRecorder {

    private final int tag;

    public HeapRecorder(int tag, MonitorConfig config) {
        this.tag = tag;
    }

    public void record(HeapSnapshot snapshot, int round) {
        if (snapshot == null) {
            return;
        }
        File file = new File(FileUtil.getLogDir(SkyEyeEnv.getAppContext()), "memory-" + tag + ".txt");
        PwLogFile out = new PwLogFile(file.getAbsolutePath());
        out.write(FileNames.getTimeStr() + " round " + round + ": " + snapshot);
        out.close();
    }
}
