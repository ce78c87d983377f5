package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in of the MiPush SDK's logger interface, which the app implements.
 */
public interface LoggerInterface {
    void log(String content);

    void setTag(String tag);

    void log(String content, Throwable t);
}
