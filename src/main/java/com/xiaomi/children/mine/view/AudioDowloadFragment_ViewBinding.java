/*
 * Looks up the download list RecyclerView in the inflated layout and stores it in the fragment's
 * mRvDowload, failing if it is absent or not a RecyclerView. unbind clears that field and throws
 * if it is called a second time.
 */
package com.xiaomi.children.mine.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class AudioDowloadFragment_ViewBinding implements Unbinder {
  private AudioDowloadFragment target;

  @UiThread
  public AudioDowloadFragment_ViewBinding(AudioDowloadFragment target, View source) {
    this.target = target;

    target.mRvDowload = Utils.findRequiredViewAsType(source, R.id.rvDowloadList, "field 'mRvDowload'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioDowloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDowload = null;
  }
}
