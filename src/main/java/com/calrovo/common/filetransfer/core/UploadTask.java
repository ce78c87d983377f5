/*
 * Upload task created through UploadTaskBuilder. The constructor requires an existing local file
 * at filePath, marks the task as an upload, and can store the file's digest in fileName.
 * isSameTask and hashCode both go only by that path, and prepare does nothing.
 */
package com.calrovo.common.filetransfer.core;

import android.text.TextUtils;

import com.lanmera.baseutil.crypto.DigestUtil;

import java.io.File;
import java.util.Map;

public class UploadTask extends TransferTask {

    /**
     * Construct
     */
    public UploadTask(UploadTaskBuilder builder) {
        super(builder.url, builder.maxRetry, builder.listener, builder.destFile, builder.headers);
        // State 2 is what TransferManager.findTask uses to choose the upload map.
        state = 2;
        savePath = builder.filePath;
        // Checked at construction, so build() throws IllegalArgumentException for an empty path or
        // a file that does not exist yet.
        if (TextUtils.isEmpty(savePath) || !new File(savePath).exists()) {
            throw new IllegalArgumentException("upload must has file");
        }
        if (builder.calculateMd5) {
            // The digest goes into fileName, which TaskRepository stores in the md5 column.
            fileName = DigestUtil.defaultFileDigest(new File(savePath));
        }
    }

    @Override
    public boolean isSameTask(TransferTask task) {
        if (this == task) return true;

        boolean same = false;
        // Two uploads of the same file count as the same task even if their URLs differ.
        if (savePath.equals(task.savePath)) {
            same = true;
        }

        return same;
    }

    @Override
    public int hashCode() {
        // Hashes the same field isSameTask compares, so equal tasks share a hash.
        return savePath.hashCode();
    }

    @Override
    public void prepare(TaskSettings config) {
        //do nothing
    }

    public static class UploadTaskBuilder {
        /**
         * destFile has no setter and stays null unless the public field is set directly.
         */
        public int maxRetry = 100;
        public String url;
        public String filePath;
        public DownloadListener listener;
        public boolean calculateMd5;
        public Map<String, String> headers;
        public String destFile;

        public TransferTask build() {
            return new UploadTask(this);
        }

        public UploadTaskBuilder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public UploadTaskBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public UploadTaskBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public UploadTaskBuilder setCalculateMd5(boolean calculateMd5) {
            this.calculateMd5 = calculateMd5;
            return this;
        }

        public UploadTaskBuilder setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public UploadTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
