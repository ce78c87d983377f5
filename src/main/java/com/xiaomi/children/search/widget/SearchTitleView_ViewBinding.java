/*
 * ButterKnife binder for SearchTitleView. For each of the five view ids, it finds the required
 * view, casts it into the matching field and attaches a debouncing click listener that forwards to
 * OnViewClicked. It keeps its own reference to each view so unbind can detach those listeners
 * after clearing the target's fields. unbind works once; a second call throws.
 */
package com.xiaomi.children.search.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.children.R;

public class SearchTitleView_ViewBinding implements Unbinder {
  private SearchTitleView target;

  private View btnBackView;
  private View filterView;
  private View keywordView;
  private View deleteView;
  private View searchView;

  @UiThread
  public SearchTitleView_ViewBinding(SearchTitleView target) {
    // Uses the custom view itself as the root for every lookup.
    this(target, target);
  }

  @UiThread
  public SearchTitleView_ViewBinding(final SearchTitleView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btn_search_back, "field 'mBtnBack' and method 'OnViewClicked'");
    target.mBtnBack = Utils.castView(view, R.id.btn_search_back, "field 'mBtnBack'", PressZoomImageView.class);
    btnBackView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to the single
    // OnViewClicked dispatcher.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search_filter, "field 'mBtnFilter' and method 'OnViewClicked'");
    target.mBtnFilter = Utils.castView(view, R.id.iv_search_filter, "field 'mBtnFilter'", ImageView.class);
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClicked(p0);
      }
    });
    // The EditText also gets a click listener so that taps reach the cursor case in OnViewClicked.
    view = Utils.findRequiredView(source, R.id.et_search_key_word, "field 'mEtKeyword' and method 'OnViewClicked'");
    target.mEtKeyword = Utils.castView(view, R.id.et_search_key_word, "field 'mEtKeyword'", EditText.class);
    keywordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_iv_search_delete, "field 'mIvDelete' and method 'OnViewClicked'");
    target.mIvDelete = Utils.castView(view, R.id.vip_iv_search_delete, "field 'mIvDelete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'OnViewClicked'");
    target.mBtnSearch = Utils.castView(view, R.id.btn_search, "field 'mBtnSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTitleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the work makes any later unbind call hit the exception above.
    this.target = null;

    target.mBtnBack = null;
    target.mBtnFilter = null;
    target.mEtKeyword = null;
    target.mIvDelete = null;
    target.mBtnSearch = null;

    // Detaching listeners matters because each anonymous listener captures target, which would
    // otherwise stay reachable from the views.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    keywordView.setOnClickListener(null);
    keywordView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
