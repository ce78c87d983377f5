/*
 * Connects a GuideDialog to its views. The constructor fills the dialog's two images and content
 * frame from a source view and sends clicks on the frame to onViewClicked; unbind undoes both.
 */
package com.xiaomi.children.home.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class GuideDialog_ViewBinding implements Unbinder {
  private GuideDialog target;

  private View contentView;

  @UiThread
  public GuideDialog_ViewBinding(GuideDialog target) {
    // Uses the dialog window's decor view as the source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideDialog_ViewBinding(final GuideDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has the wrong type, and names
    // the field in the message.
    target.mIvGuide1 = Utils.findRequiredViewAsType(source, R.id.iv_guide_1, "field 'mIvGuide1'", ImageView.class);
    target.mIvGuide2 = Utils.findRequiredViewAsType(source, R.id.iv_guide_2, "field 'mIvGuide2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_content, "field 'mFlContent' and method 'onViewClicked'");
    target.mFlContent = Utils.castView(view, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    contentView = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap advances the guide by
    // one step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideDialog target = this.target;
    // A second unbind throws; the target reference is cleared first, so any later call sees null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGuide1 = null;
    target.mIvGuide2 = null;
    target.mFlContent = null;

    contentView.setOnClickListener(null);
    contentView = null;
  }
}
