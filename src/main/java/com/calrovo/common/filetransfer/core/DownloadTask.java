/*
 * An http or https download task built through its Builder. The superclass constructor checks the
 * URL scheme, and this class sets state to TYPE_HTTP for both schemes. prepare finishes savePath
 * using a file name derived from the URL, and identity rests on the URL alone in both isSameTask
 * and hashCode.
 */
package com.calrovo.common.filetransfer.core;

import android.text.TextUtils;

import com.calrovo.common.filetransfer.utils.FileNameUtils;

import java.io.File;
import java.util.Map;

public class DownloadTask extends TransferTask {
    public DownloadTask(Builder builder) {
        super(builder.url, builder.priority, builder.listener, builder.md5, builder.headers);
        state = TaskType.TYPE_HTTP;
        savePath = builder.savePath;
        fileName = builder.fileName;
    }

    /**
     * Runs for every command that carries this task, so a path that already names the file is
     * kept.
     */
    @Override
    public void prepare(TaskSettings settings) {
        // Example: with settings.directory /data/dl and a derived name a.zip, an empty savePath
        // becomes /data/dl/a.zip. A savePath of /sdcard/x becomes /sdcard/x/a.zip. The Builder's
        // fileName plays no part in the path.
        String name = FileNameUtils.fromUrl(url.toString());
        if (TextUtils.isEmpty(savePath)) {
            savePath = settings.directory + File.separator + name;
        } else if (!savePath.endsWith(File.separator + name)) {
            // A given path not ending in the file name is treated as a directory, created with its
            // parents if missing.
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            savePath = savePath + File.separator + name;
        }
    }


    @Override
    public boolean isSameTask(TransferTask task) {
        // Only the URL string decides, so two tasks with the same URL but different save paths
        // count as one. hashCode follows the same rule.
        if (this == task) {
            return true;
        }
        if (url.equals(task.url)) {
            return true;
        }
        return false;
    }


    @Override
    public int hashCode() {
        return url.hashCode();
    }




    public static class Builder {
        public String url;
        public DownloadListener listener;
        public String savePath;
        public String fileName;
        public Map<String, String> headers;
        public String md5;
        /**
         * Defaults to LimitConstants.HIGH, 100, unless setPriority is called.
         */
        public int priority = TransferConfig.LimitConstants.HIGH;


        public Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }


        public Builder setListener(DownloadListener l) {
            listener = l;
            return this;
        }

        public Builder setSavePath(String path) {
            savePath = path;
            return this;
        }

        public Builder setHeaders(Map<String, String> h) {
            headers = h;
            return this;
        }


        public Builder setFileName(String name) {
            fileName = name;
            return this;
        }


        public Builder setPriority(int p) {
            priority = p;
            return this;
        }

        public TransferTask build() {
            return new DownloadTask(this);
        }

    }

}
