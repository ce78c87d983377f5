/*
 * Groups the guide item and the two-item watch history for the home screen in one holder.
 */
package com.xiaomi.children.home.beans;

public class HomeBeans {
  public GuideBean guideBean;
  public TowViewedVideoBeans viewedVideoBeans;
}
