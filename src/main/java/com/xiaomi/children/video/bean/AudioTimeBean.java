package com.xiaomi.children.video.bean;

/**
 * One row of the sleep-timer panel (AudioTimeView): its title, whether it is the chosen one, and the
 * timer kind it posts.
 */
public class AudioTimeBean {
    public String title;
    public boolean checked;
    public int timeType;
}
