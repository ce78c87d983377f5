/*
 * Holds the award state flags and dialog text from the award endpoints; the flags default to false
 * and the text to null.
 */
package com.xiaomi.children.home.beans;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * 奖励信息
 */
public class AwardBean implements DataProtocol {
    public boolean awardStatus;

    public boolean receiveStatus;

    public String awardDialogText;

    public boolean userVipStatus;
}
