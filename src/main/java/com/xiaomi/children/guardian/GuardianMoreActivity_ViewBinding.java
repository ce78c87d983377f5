/*
 * Binds the six view fields of GuardianMoreActivity by id under a root view and sets them back to
 * null on unbind. Between the two calls the activity's fields point at live views.
 */
package com.xiaomi.children.guardian;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.children.R;

public class GuardianMoreActivity_ViewBinding implements Unbinder {
  private GuardianMoreActivity target;

  @UiThread
  public GuardianMoreActivity_ViewBinding(GuardianMoreActivity target) {
    // Uses the window's decor view as the root, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuardianMoreActivity_ViewBinding(GuardianMoreActivity target, View source) {
    this.target = target;

    // Throws if a view is missing or of another type, naming the field in the error.
    target.rgMoreNavigation = Utils.findRequiredViewAsType(source, R.id.rg_more_navigation, "field 'rgMoreNavigation'", RadioGroup.class);
    target.rbVersion = Utils.findRequiredViewAsType(source, R.id.rb_version, "field 'rbVersion'", RadioButton.class);
    target.rbUserAgreement = Utils.findRequiredViewAsType(source, R.id.rb_user_agreement, "field 'rbUserAgreement'", RadioButton.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_base, "field 'mTitleBar'", TitleBar.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.mSfState = Utils.findRequiredViewAsType(source, R.id.sf_state, "field 'mSfState'", StatefulFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuardianMoreActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from keeping its views after unbinding.
    target.rgMoreNavigation = null;
    target.rbVersion = null;
    target.rbUserAgreement = null;
    target.mTitleBar = null;
    target.flContent = null;
    target.mSfState = null;
  }
}
