package com.xiaomi.children.guardian.fragment;

import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.viewholder.CheckableTextImageHolder;

/**
 * Grid cell for a blacklisted video. It reads the fragment's editMode on every bind, so toggling
 * edit mode needs the list rebound before the masks change.
 */
class BlackListViewHolder extends CheckableTextImageHolder<ViewedVideoBean> {

  final BlackListFragment fragment;

  BlackListViewHolder(BlackListFragment fragment, View itemView, float ratio, int round) {
    super(itemView, ratio, round);
    this.fragment = fragment;
  }

  @Override
  public void bind(ViewedVideoBean item) {
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    image.setImageUrl(item.xpostUrl);
    image.setText(item.mediaName);

    //选中状态
    if (item.isChecked) {
      showCheck();
    } else {
      hideCheck();
    }

    //编辑模式
    if (fragment.editMode) {
      showMask();
    } else {
      hideMask();
    }
  }
}
