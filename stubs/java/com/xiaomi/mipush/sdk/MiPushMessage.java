package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in of a MiPush message: its title and content (for a notification, an intent URI).
 */
public class MiPushMessage implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", content=" + content + "}";
    }
}
