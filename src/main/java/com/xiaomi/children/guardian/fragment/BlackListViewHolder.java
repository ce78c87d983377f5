/*
 * Fills a checkable image tile for a viewed video with its poster, name, check mark and edit mask.
 */
package com.xiaomi.children.guardian.fragment;

import java.util.function.BooleanSupplier;

import android.view.View;
import android.widget.ImageView;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.businesslib.view.viewholder.CheckableTextImageHolder;

class BlackListViewHolder extends CheckableTextImageHolder<ViewedVideoBean> {

  /**
   * Queried on every bind rather than stored as a boolean, so rebinding reflects a mode change
   * without new holders.
   */
  final BooleanSupplier editMode;

  BlackListViewHolder(BooleanSupplier editMode, View itemView, float ratio, int round) {
    super(itemView, ratio, round);
    this.editMode = editMode;
  }

  @Override
  public void bindData(ViewedVideoBean item) {
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imageView.setImageUrl(item.xpostUrl);
    imageView.setText(item.mediaName);

    //选中状态
    if (item.isChecked) {
      showCheck();
    } else {
      hideCheck();
    }

    //编辑模式
    if (editMode.getAsBoolean()) {
      showMask();
    } else {
      hideMask();
    }
  }
}
