/*
 * Mutable holder for a task's status code, plus a lookup from code to log name. DownloadInfo wraps
 * one instance and changes it through setStatus, which reports each transition.
 */
package com.calrovo.common.filetransfer.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TaskStatus {
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {
        int INIT =  10;
        int WAIT = 20;
        int RUNNING = 30;
        int PAUSED = 40;
        int MD5_CHECK =  45;
        int SUCCESS = 50;
        int FAILED = 60;
    }


    /**
     * Codes not in StatusCode, such as 0 or 55, get the name unknow.
     */
    public static String getStatusName(int status){
        String statusName = "unknow";
        switch (status) {
            case StatusCode.INIT:
                statusName = "init";
                break;
            case StatusCode.WAIT:
                statusName = "wait";
                break;
            case StatusCode.PAUSED:
                statusName = "paused";
                break;
            case StatusCode.RUNNING:
                statusName = "running";
                break;
            case StatusCode.MD5_CHECK:
                statusName = "md5check";
                break;
            case StatusCode.SUCCESS:
                statusName = "successed";
                break;
            case StatusCode.FAILED:
                statusName = "failed";
                break;
        }
        return statusName;
    }

    /**
     * The only constructor overwrites this initializer, so the starting code is always the one
     * passed in.
     */
    int value = StatusCode.INIT;

    public TaskStatus(int statusCode){
        value = statusCode;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
