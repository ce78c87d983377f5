/*
 * Looks up the fragment's text image and GIF view by id in the inflated view, throwing if either
 * is absent, and clears both on unbind.
 */
package com.xiaomi.children.guide;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.imageView.TextImageView;
import com.xiaomi.children.R;

public class IntroFragment_ViewBinding implements Unbinder {
  private IntroFragment fragment;

  @UiThread
  public IntroFragment_ViewBinding(IntroFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mTvGuide = Utils.findRequiredViewAsType(source, R.id.text_image, "field 'mTvGuide'", ImageView.class);
    fragment.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", TextImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroFragment fragment = this.fragment;
    // Guards against a second unbind once the fragment reference has been dropped.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mTvGuide = null;
    fragment.imageView = null;
  }
}
