package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in of the answer to a MiPush command (register, set alias, ...).
 */
public class MiPushCommandMessage implements Serializable {
    private String command;
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + "}";
    }
}
