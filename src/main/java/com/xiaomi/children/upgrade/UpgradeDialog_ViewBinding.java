/*
 * Binds the dialog's view fields to the views in its layout, and clears them again on unbind. Each
 * field is looked up by id and cast to its declared type. A missing or mismatched view makes
 * binding fail with an exception rather than leave the field null.
 */
package com.xiaomi.children.upgrade;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.xiaomi.children.R;

public class UpgradeDialog_ViewBinding implements Unbinder {
  private UpgradeDialog target;

  @UiThread
  public UpgradeDialog_ViewBinding(UpgradeDialog target) {
    // With no source given, lookups run against the dialog window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeDialog_ViewBinding(UpgradeDialog target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
    target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mBtnContainer'", LinearLayout.class);
    target.mPbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mPbProgress'", ProgressBar.class);
    target.mPbContainer = Utils.findRequiredViewAsType(source, R.id.pb_container, "field 'mPbContainer'", LinearLayout.class);
    target.mTvPbNum = Utils.findRequiredViewAsType(source, R.id.tv_pbnum, "field 'mTvPbNum'", TextView.class);
    target.mTvPackageSize = Utils.findRequiredViewAsType(source, R.id.tv_packagesize, "field 'mTvPackageSize'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", SuperButton.class);
    target.mEnsure = Utils.findRequiredViewAsType(source, R.id.ensure, "field 'mEnsure'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeDialog target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvImg = null;
    target.mBtnContainer = null;
    target.mPbProgress = null;
    target.mPbContainer = null;
    target.mTvPbNum = null;
    target.mTvPackageSize = null;
    target.mCancel = null;
    target.mEnsure = null;
  }
}
