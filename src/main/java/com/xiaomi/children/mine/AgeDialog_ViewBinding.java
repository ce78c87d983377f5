/*
 * Binds AgeDialog's fourteen view fields to views found by id under a source view and routes
 * clicks on eight of them to AgeDialog.onViewClicked. The constructor looks each id up as a
 * required view, casts it to the field's type and stores it in the dialog. For clickable views, it
 * also keeps the view in a private field and sets a DebouncingOnClickListener. unbind reverses
 * this once by nulling the dialog's fields, removing the listeners and dropping its own
 * references.
 */
package com.xiaomi.children.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.xiaomi.children.R;

public class AgeDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; its null value is how a second unbind is
   * detected.
   */
  private AgeDialog target;

  /**
   * Each kept view exists only so unbind can remove the click listener set on it; views without a
   * click handler are not kept.
   */
  private View viewIvDialogClose;

  private View viewTvTipLogin;

  private View viewTvBirthday;

  private View viewRbMale;

  private View viewRbFemale;

  private View viewBtnReset;

  private View viewBtnSubmit;

  private View viewEtName;

  /**
   * Searches the dialog window's decor view, so it finds views only after the content has been
   * set. AgeDialog binds to its inflated root view through the two-argument form instead.
   */
  @UiThread
  public AgeDialog_ViewBinding(AgeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws when the id is missing under source, and castView throws when the view
   * has another type. The text argument names the field and method in that error.
   */
  @UiThread
  public AgeDialog_ViewBinding(final AgeDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_dialog_close, "field 'mIvDialogClose' and method 'onViewClicked'");
    target.mIvDialogClose = Utils.castView(view, R.id.iv_dialog_close, "field 'mIvDialogClose'", ImageView.class);
    viewIvDialogClose = view;
    // Clicks pass through this debouncing listener and then through AgeDialog's own ClickThrottle
    // check before any branch runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one call.
    target.mTvAgeTitle = Utils.findRequiredViewAsType(source, R.id.tv_age_title, "field 'mTvAgeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tip_login, "field 'mTvTipLogin' and method 'onViewClicked'");
    target.mTvTipLogin = Utils.castView(view, R.id.tv_tip_login, "field 'mTvTipLogin'", TextView.class);
    viewTvTipLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlTipLogin = Utils.findRequiredViewAsType(source, R.id.ll_tip_login, "field 'mLlTipLogin'", LinearLayout.class);
    target.mLlAge = Utils.findRequiredViewAsType(source, R.id.ll_age, "field 'mLlAge'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'onViewClicked'");
    target.mTvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    viewTvBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlBirthday = Utils.findRequiredViewAsType(source, R.id.ll_birthday, "field 'mLlBirthday'", LinearLayout.class);
    target.mRgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'mRgGender'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rb_male, "field 'mRbMale' and method 'onViewClicked'");
    target.mRbMale = Utils.castView(view, R.id.rb_male, "field 'mRbMale'", RadioButton.class);
    viewRbMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_female, "field 'mRbFemale' and method 'onViewClicked'");
    target.mRbFemale = Utils.castView(view, R.id.rb_female, "field 'mRbFemale'", RadioButton.class);
    viewRbFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlSex = Utils.findRequiredViewAsType(source, R.id.ll_sex, "field 'mLlSex'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onViewClicked'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", SuperButton.class);
    viewBtnReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", SuperButton.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The name box gets a click listener as well, so a tap on it reaches onViewClicked, where it
    // matches no case.
    view = Utils.findRequiredView(source, R.id.et_name, "field 'mEtName' and method 'onViewClicked'");
    target.mEtName = Utils.castView(view, R.id.et_name, "field 'mEtName'", EditText.class);
    viewEtName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Can be called once; a second call throws IllegalStateException. Afterward AgeDialog's view
   * fields are null, and clearing each listener drops the anonymous listeners, which hold the
   * dialog.
   */
  @Override
  @CallSuper
  public void unbind() {
    AgeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDialogClose = null;
    target.mTvAgeTitle = null;
    target.mTvTipLogin = null;
    target.mLlTipLogin = null;
    target.mLlAge = null;
    target.mTvBirthday = null;
    target.mLlBirthday = null;
    target.mRgGender = null;
    target.mRbMale = null;
    target.mRbFemale = null;
    target.mLlSex = null;
    target.mBtnReset = null;
    target.mBtnSubmit = null;
    target.mEtName = null;

    viewIvDialogClose.setOnClickListener(null);
    viewIvDialogClose = null;
    viewTvTipLogin.setOnClickListener(null);
    viewTvTipLogin = null;
    viewTvBirthday.setOnClickListener(null);
    viewTvBirthday = null;
    viewRbMale.setOnClickListener(null);
    viewRbMale = null;
    viewRbFemale.setOnClickListener(null);
    viewRbFemale = null;
    viewBtnReset.setOnClickListener(null);
    viewBtnReset = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewEtName.setOnClickListener(null);
    viewEtName = null;
  }
}
