/*
 * Holds the device fields returned by getCmsDeviceInfo; unset ints stay 0 and strings stay null.
 */
package com.xiaomi.children.home.beans;

import com.xiaomi.commonlib.http.DataProtocol;

public class CmsDeviceInfoBean implements DataProtocol {
  public int apk_level;
  public String group;
  public int level;
  public String loc;
}
