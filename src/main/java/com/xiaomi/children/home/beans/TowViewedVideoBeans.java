/*
 * Keeps at most two watched videos, newest first, in the array beans and shows them as one list
 * item.
 */
package com.xiaomi.children.home.beans;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.beans.ViewedVideoBeans;
import com.xiaomi.businesslib.ui.MultiTypeItem;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.List;

public class TowViewedVideoBeans implements MultiItemData, Serializable, DataProtocol {
  public static final int VIEW_TYPE = MultiTypeItem.IdGenerator.nextId();
  private static final int COUNT = 2;
  public ViewedVideoBean[] beans;

  /**
   * Highest filled slot: -1 means empty, 0 means one video, 1 means full.
   */
  private int index = -1;

  /**
   * When the array is full, the new video takes slot 0 and the old slot 0 moves to slot 1, which
   * drops the old slot 1. A video equal to slot 0 is refused. For example, [A,B] plus C gives
   * [C,A], and adding C again returns false. With one video held, the new one also goes first.
   */
  public boolean add(ViewedVideoBean bean) {
    if (bean == null) return false;
    if (isFull()) {
      if (bean.equals(beans[0])) {
        return false;
      }
      ViewedVideoBean temp = beans[0];
      beans[0] = bean;
      beans[1] = temp;
    } else {
      if (index == 0) {
        ViewedVideoBean temp = beans[0];
        beans[0] = bean;
        beans[++index] = temp;
      } else {
        beans[++index] = bean;
      }
    }
    return true;
  }

  @Override
  public boolean checkData() {
    return beans != null && beans.length >= COUNT;
  }

  @Override
  public int getItemType() {
    return VIEW_TYPE;
  }

  /**
   * Does nothing unless the list holds at least two videos. Otherwise it copies the first two and
   * raises index once per copy, so from empty it ends at 1.
   */
  public void init(ViewedVideoBeans videoBeans) {
    if (videoBeans == null || videoBeans.content == null) return;
    if (videoBeans.content.size() < COUNT) return;
    beans = new ViewedVideoBean[COUNT];
    for (int i = 0; i < videoBeans.content.size(); i++) {
      if (i >= COUNT) return;
      beans[i] = videoBeans.content.get(i);
      index++;
    }
  }

  public boolean isFull() {
    return index == COUNT - 1;
  }

  public void setAssetInfo(String assetName, String assetId, String pageId) {
    if (beans == null) return;
    for (int i = 0; i < beans.length; i++) {
      if (beans[i] != null) {
        beans[i].assetName = assetName;
        beans[i].assetId = assetId;
        beans[i].pageId = pageId;
      }
    }
  }
}
