/*
 * Base for queued transfers. It holds the URL, listener, save path, file name, headers, MD5 and
 * priority, and leaves identity and path preparation to subclasses. The constructor accepts only
 * http or https URLs, in any letter case, and throws IllegalArgumentException for anything else.
 * state carries a TaskType code, which DownloadInfo copies as its type.
 */
package com.calrovo.common.filetransfer.core;

import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public abstract class TransferTask {
    protected String url;
    protected DownloadListener listener;
    protected String savePath;
    protected String fileName;
    protected Map<String, String> headers;
    protected String md5;
    protected int priority;
    protected int state;



    public TransferTask(String url, int priority, DownloadListener listener, String md5, Map<String, String> headers) {
        this.url = url;
        Uri uri = Uri.parse(url);
        if (uri == null) {
            throw new NullPointerException("file uri should not be null!!");
        }
        //only support http,https
        String scheme = uri.getScheme();
        // A URL with no scheme, such as example.com/a, also fails here.
        if (scheme == null
                || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            throw new IllegalArgumentException("only support http protocol now!!");
        }
        this.priority = priority;
        this.listener = listener;
        this.md5 = md5;
        this.headers = headers;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
        int TYPE_HTTP = 1;
        int TYPE_HTTPS = 2;
    }



    /**
     * Paired with hashCode, which subclasses must also supply; DownloadTask bases both on the URL.
     */
    public abstract boolean isSameTask(TransferTask task);

    @Override
    public abstract int hashCode();

    /**
     * TaskHandler calls this before dispatching each command that carries the task, so
     * implementations must cope with repeated calls.
     */
    public abstract void prepare(TaskSettings settings);

    public DownloadListener getListener() {
        return this.listener;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getState() {
        return this.state;
    }

    public String getUrl() {
        return this.url;
    }

    public String getMd5() {
        return this.md5;
    }
}
