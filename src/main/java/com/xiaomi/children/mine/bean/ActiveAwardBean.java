/*
 * Holds the result of claiming a task award: day counters, a first-draw flag and an optional
 * background image URL.
 */
package com.xiaomi.children.mine.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class ActiveAwardBean implements DataProtocol {

    /**
     * leftDays : 3
     * actDrawForFirst : false
     * firstBackgroundUrl : null
     * receiveDays : 4
     * historyDays : 7
     */

    public int leftDays;
    public boolean actDrawForFirst;
    public String firstBackgroundUrl;
    public int receiveDays;
    public int historyDays;
}
