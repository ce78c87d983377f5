/*
 * ButterKnife binding that fills the search result fragment's title view and subtitle text from
 * the inflated layout. It does this on top of the fields bound by the base filter fragment
 * binding. unbind clears these two fields first and then lets the parent clear its own.
 */
package com.xiaomi.children.search.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.xiaomi.children.R;
import com.xiaomi.children.search.widget.SearchTitleView;

public class SearchResultFragment_ViewBinding extends BaseFilterFragment_ViewBinding {
  private SearchResultFragment target;

  @UiThread
  public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mEditTitle = Utils.findRequiredViewAsType(source, R.id.tb_search_result_title, "field 'mEditTitle'", SearchTitleView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultFragment target = this.target;
    // Nulling target below makes any second unbind call fail here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTitle = null;
    target.mSubTitle = null;

    super.unbind();
  }
}
