/*
 * Dumps the Java heap to a .hprof file named from the package, its version name and a timestamp,
 * in the folder FileUtil.getLogDir gives. The dump runs as a SkyTask whose runnable is built in
 * createRunnable. schedule posts that runnable to a TaskExecutor after baseDelay, and
 * ThresholdOperation instead runs it directly on the thread of its own step.
 */
package com.fenrerex.skyeye.memory.monitor;

import android.content.Context;
import android.os.Debug;

import com.fenrerex.skyeye.SkyTask;
import com.fenrerex.skyeye.TaskExecutor;
import com.fenrerex.skyeye.exception.SkyException;
import com.fenrerex.skyeye.util.FileNames;
import com.fenrerex.skyeye.util.FileUtil;
import com.lanmera.baseutil.device.AppInfo;

import java.io.File;
import java.io.IOException;

/**
 * Dumps the Java heap to package_version_timestamp.hprof in the memory folder.
 */
public class HprofDumper extends SkyTask {

    private final Context context;

    public HprofDumper(Context context, Listener listener) {
        super(0, listener);
        this.context = context;
    }

    @Override
    public Runnable createRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                String name = context.getPackageName() + '_' + AppInfo.getVersionName(context) + '_'
                        + FileNames.getTimestamp() + ".hprof";
                try {
                    Debug.dumpHprofData(new File(FileUtil.getLogDir(context), name).getAbsolutePath());
                } catch (IOException e) {
                    // An IOException from the dump is rethrown as an unchecked SkyException,
                    // because Runnable.run cannot throw a checked exception.
                    throw new SkyException("dump hprof failed: " + e.getMessage());
                }
            }
        };
    }

    @Override
    public void schedule(int baseDelay, TaskExecutor taskExecutor) {
        taskExecutor.executeDelayed(getRunnable(), baseDelay);
    }

    @Override
    protected String getOperatorName() {
        return "HprofDump";
    }
}
