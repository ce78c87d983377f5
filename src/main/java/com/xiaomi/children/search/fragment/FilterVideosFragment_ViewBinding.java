/*
 * Adds the title bar binding on top of the base class's bindings. The constructor looks up the
 * required TitleBar by id and throws if it is missing or of the wrong type. unbind clears it
 * before the base bindings, and a second unbind throws IllegalStateException.
 */
package com.xiaomi.children.search.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.children.R;

public class FilterVideosFragment_ViewBinding extends BaseFilterFragment_ViewBinding {
  private FilterVideosFragment target;

  @UiThread
  public FilterVideosFragment_ViewBinding(FilterVideosFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_search_result_title, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    FilterVideosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;

    super.unbind();
  }
}
