/*
 * Wraps the guide settings and the virtual character list from a SettingBean as one list item
 * whose view type is VIEW_TYPE.
 */
package com.xiaomi.children.home.beans;

import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.ui.MultiTypeItem;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.List;

/**
 * 引导弹窗
 */
public class GuideBean implements MultiItemData, Serializable, DataProtocol {
  /**
   * Taken once when the class loads and shared by every instance.
   */
  public static final int VIEW_TYPE =
      MultiTypeItem.IdGenerator.nextId();

  public SettingBean.CommonSettingsBean mGuideInfo;
  public List<SettingBean.VirtualIP> mVirtualIPList;

  @Override
  public boolean checkData() {
    // An empty list still passes; only a null field fails.
    return mGuideInfo != null && mVirtualIPList != null;
  }

  @Override
  public int getItemType() {
    return VIEW_TYPE;
  }

  public GuideBean() {
  }

  /**
   * The bean must not be null, and both references are shared with it rather than copied.
   */
  public GuideBean(SettingBean bean) {
    mGuideInfo = bean.commonSettings;
    mVirtualIPList = bean.virtualCharacter;
  }

}
