/*
 * ButterKnife binder for VisitorSearchView. For each of four view ids, it finds the required view,
 * casts it into the target's field and attaches a debouncing click listener that forwards to
 * OnViewClicked. It keeps its own view references so unbind can detach the listeners after nulling
 * the fields. unbind works once; a second call throws.
 */
package com.xiaomi.children.search.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class VisitorSearchView_ViewBinding implements Unbinder {
  private VisitorSearchView target;

  private View modeView;
  private View keywordView;
  private View deleteView;
  private View searchView;

  @UiThread
  public VisitorSearchView_ViewBinding(VisitorSearchView target) {
    // The custom view itself is the root for all lookups.
    this(target, target);
  }

  @UiThread
  public VisitorSearchView_ViewBinding(final VisitorSearchView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing; the message string names the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_mode_change, "field 'mBtnMode' and method 'OnViewClicked'");
    target.mBtnMode = Utils.castView(view, R.id.btn_mode_change, "field 'mBtnMode'", TextView.class);
    modeView = view;
    // Debouncing filters quick repeated clicks before they reach the shared OnViewClicked switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search_key_word, "field 'mEtKeyword' and method 'OnViewClicked'");
    target.mEtKeyword = Utils.castView(view, R.id.et_search_key_word, "field 'mEtKeyword'", EditText.class);
    keywordView = view;
    // The EditText gets a click listener too, so a tap reaches the cursor case in OnViewClicked.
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
    VisitorSearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call hit the exception above.
    this.target = null;

    target.mBtnMode = null;
    target.mEtKeyword = null;
    target.mIvDelete = null;
    target.mBtnSearch = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping it
    // reachable.
    modeView.setOnClickListener(null);
    modeView = null;
    keywordView.setOnClickListener(null);
    keywordView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
