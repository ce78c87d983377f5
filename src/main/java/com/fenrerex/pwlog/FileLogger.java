package com.fenrerex.pwlog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The file output of PwLog, one per directory: log buffers a line, requestFlush writes the buffer
 * to pwlog.txt. When the file would pass the size limit it becomes pwlog.txt.bak (replacing the
 * older one) and a new file is started.
 */
public class FileLogger {

    static final String FILE_NAME = "pwlog.txt";
    static final String BACKUP_SUFFIX = ".bak";

    private static final Map<String, FileLogger> INSTANCES = new HashMap<>();

    private final File file;
    private final StringBuilder buffer = new StringBuilder();
    private long maxFileSize = 1024 * 1024;

    private FileLogger(String directory) {
        file = new File(directory, FILE_NAME);
    }

    public static synchronized FileLogger getInstance(String directory) {
        FileLogger logger = INSTANCES.get(directory);
        if (logger == null) {
            logger = new FileLogger(directory);
            INSTANCES.put(directory, logger);
        }
        return logger;
    }

    public synchronized void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public synchronized void log(String message) {
        buffer.append(message).append('\n');
    }

    public synchronized void requestFlush() {
        if (buffer.length() == 0) {
            return;
        }
        if (file.length() > 0 && file.length() + buffer.length() > maxFileSize) {
            File backup = new File(file.getPath() + BACKUP_SUFFIX);
            backup.delete();
            file.renameTo(backup);
        }
        PwLogFile out = new PwLogFile(file.getAbsolutePath());
        buffer.setLength(buffer.length() - 1);
        out.write(buffer.toString());
        out.close();
        buffer.setLength(0);
    }
}
