/*
 * Binds SearchHomepageActivity's title view, history container, history list and clear button from
 * a root view into its fields, and sends debounced taps on the clear button to onViewClicked. Each
 * lookup fails at once if its id is missing or has the wrong type. unbind reverses this only once:
 * it nulls the fields, removes the click listener, and throws if called again.
 */
package com.xiaomi.children.search.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.search.widget.SearchTitleView;

public class SearchHomepageActivity_ViewBinding implements Unbinder {
  private SearchHomepageActivity target;

  private View clearHistoryView;

  /**
   * Roots the lookups at the window's decor view, so it must run after the activity has set its
   * content view.
   */
  @UiThread
  public SearchHomepageActivity_ViewBinding(SearchHomepageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchHomepageActivity_ViewBinding(final SearchHomepageActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.v_search_title, "field 'mTitle'", SearchTitleView.class);
    target.mHistoryContent = Utils.findRequiredViewAsType(source, R.id.search_ll_history, "field 'mHistoryContent'", LinearLayout.class);
    target.mRvSearchWord = Utils.findRequiredViewAsType(source, R.id.search_rv_history_word, "field 'mRvSearchWord'", RecyclerView.class);
    // One lookup serves both the field and the click binding; the view is also kept in
    // clearHistoryView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.ll_search_clear, "field 'mLlClear' and method 'onViewClicked'");
    target.mLlClear = Utils.castView(view, R.id.ll_search_clear, "field 'mLlClear'", RoundLinearLayout.class);
    clearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHomepageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mTitle = null;
    target.mHistoryContent = null;
    target.mRvSearchWord = null;
    target.mLlClear = null;

    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
  }
}
