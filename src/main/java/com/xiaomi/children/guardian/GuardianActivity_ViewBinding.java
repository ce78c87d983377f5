/*
 * Binds and releases the view fields of GuardianActivity. The constructor looks up each view by id
 * under a root and assigns it to the activity, and unbind sets the same fields to null. Between
 * the two calls the activity's fields point at live views.
 */
package com.xiaomi.children.guardian;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.children.R;

public class GuardianActivity_ViewBinding implements Unbinder {
  private GuardianActivity target;

  /**
   * Uses the window's decor view as the root, so it must run after the content view is set.
   */
  @UiThread
  public GuardianActivity_ViewBinding(GuardianActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuardianActivity_ViewBinding(GuardianActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type; the quoted field name
    // appears in that error.
    target.rgNavigation = Utils.findRequiredViewAsType(source, R.id.rgNavigation, "field 'rgNavigation'", RadioGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_base, "field 'mTitleBar'", TitleBar.class);
    target.mSfState = Utils.findRequiredViewAsType(source, R.id.sf_state, "field 'mSfState'", StatefulFrameLayout.class);
    target.mSignInText = Utils.findRequiredViewAsType(source, R.id.tvSignInInfo, "field 'mSignInText'", TextView.class);
    target.mSignInBtn = Utils.findRequiredViewAsType(source, R.id.sbSignIn, "field 'mSignInBtn'", SuperButton.class);
    target.includeSignIn = Utils.findRequiredView(source, R.id.includeSignIn, "field 'includeSignIn'");
    target.mPlayRestrictionBtn = Utils.findRequiredViewAsType(source, R.id.rbPlayRestriction, "field 'mPlayRestrictionBtn'", RadioButton.class);
    target.mBlackListBtn = Utils.findRequiredViewAsType(source, R.id.rbBlackList, "field 'mBlackListBtn'", RadioButton.class);
    target.mGrowthReport = Utils.findRequiredViewAsType(source, R.id.rbGrowthReport, "field 'mGrowthReport'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuardianActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from keeping its views after unbinding.
    target.rgNavigation = null;
    target.mTitleBar = null;
    target.mSfState = null;
    target.mSignInText = null;
    target.mSignInBtn = null;
    target.includeSignIn = null;
    target.mPlayRestrictionBtn = null;
    target.mBlackListBtn = null;
    target.mGrowthReport = null;
  }
}
