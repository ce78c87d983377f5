/*
 * Holds a videos bean and a guide bean as public fields.
 */
package com.xiaomi.children.home.beans;

public class HomeBean2 {
    public TowViewedVideoBeans videos; /* 两个下方的视屏 */
    
    public GuideBean guide;
}
