/*
 * String keys for each settings row. PermissionEntity switches on them and compares them with
 * equals.
 */
package com.mi.privacy.bean;

public interface PermissionType {

    String CAMERA = "CAMERA";
    String RECORD_AUDIO = "RECORD_AUDIO";
    String STORAGE = "STORAGE";
    String WINDOW = "WINDOW";
    String PUSH = "PUSH";
    String LOGOFF = "LOGOFF";
    String CANCEL_PRIVACY = "CANCEL_PRIVACY";
    String PRIVACY = "PRIVACY";

}
