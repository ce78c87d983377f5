/*
 * Writes a thread report to a text file in the log directory: first the stack trace of the given
 * throwable, then a separator, then each live thread's name, id, priority and frames. The file
 * name joins the package name, app version name and a timestamp with underscores and ends in
 * thread_info.txt. The task is built with delay 0, and schedule uses baseDelay alone. Any
 * exception while writing is printed and swallowed, and whatever was written before it stays in
 * the file.
 */
package com.fenrerex.skyeye.memory.monitor;

import android.content.Context;

import com.fenrerex.skyeye.SkyTask;
import com.fenrerex.skyeye.TaskExecutor;
import com.lanmera.baseutil.device.AppInfo;
import com.fenrerex.skyeye.util.FileNames;
import com.fenrerex.skyeye.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;

public class ThreadDumpOperation extends SkyTask {
    private Context context;
    private Throwable throwable;

    public ThreadDumpOperation(Context context, Throwable throwable, Listener listener) {
        super(0, listener);
        this.context = context;
        this.throwable = throwable;
    }

    @Override
    public Runnable createRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                String threadFileName = context.getPackageName() + '_'
                        + AppInfo.getVersionName(context) + '_'
                        + FileNames.getTimestamp() + "_thread_info.txt";
                File threadFile = new File(FileUtil.getLogDir(context), threadFileName);
                PrintStream ps = null;
                try {
                    // FileOutputStream creates or truncates the file, so a repeated name
                    // overwrites the earlier report. A null throwable throws on the next line, is
                    // caught below and leaves the file empty.
                    ps = new PrintStream(new FileOutputStream(threadFile));
                    throwable.printStackTrace(ps);

                    // Stacks are captured at this moment, and map iteration order is not defined,
                    // so thread order can differ between dumps.
                    Map<Thread, StackTraceElement[]> maps = Thread.getAllStackTraces();
                    ps.println();
                    ps.println("============================================================================================");
                    ps.println();
                    for (Map.Entry<Thread, StackTraceElement[]> entry : maps.entrySet()) {
                        Thread thread = entry.getKey();
                        StackTraceElement[] stacks = entry.getValue();
                        // The second "thread:" label carries the priority, not a name.
                        ps.println("thread:" + thread.getName()
                                + " id:" + thread.getId() + " thread:" + thread.getPriority());
                        for (StackTraceElement element : stacks) {
                            // Frames print as Class.method(File.java:line); a null file name
                            // prints as null, and an unknown line prints as a negative number.
                            ps.println("    " + element.getClassName()
                                    + "." + element.getMethodName() + "("
                                    + element.getFileName() + ":"
                                    + element.getLineNumber() + ")");
                        }
                        ps.println();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (ps != null) {
                        ps.close();
                    }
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
        return null;
    }
}
