/*
 * ButterKnife binding for VipTipDialog. The constructor fills six view fields from the source view
 * and attaches debouncing click listeners to three of them. The buy button and the content area
 * call onViewClicked(View), which switches on the view id, while the close icon calls the
 * no-argument onViewClicked. The logo, the error text and the content layout are only looked up
 * and cast. unbind nulls all six fields, clears the three kept listeners, and throws if it is
 * called twice.
 */
package com.xiaomi.children.video.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.xiaomi.businesslib.view.roundwidget.RoundRelativeLayout;
import com.xiaomi.children.R;

public class VipTipDialog_ViewBinding implements Unbinder {
  private VipTipDialog target;

  private View btnVipView;

  private View flAudioContentView;

  private View ivAudioCloseView;

  @UiThread
  public VipTipDialog_ViewBinding(VipTipDialog target) {
    // Uses the dialog window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipTipDialog_ViewBinding(final VipTipDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_vip, "field 'mBtnVip' and method 'onViewClicked'");
    target.mBtnVip = Utils.castView(view, R.id.btn_vip, "field 'mBtnVip'", SuperButton.class);
    btnVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType looks up and casts in one step; these three views need no listener,
    // so no reference to them is kept.
    target.mIvVideoVipLogo = Utils.findRequiredViewAsType(source, R.id.iv_video_vip_logo, "field 'mIvVideoVipLogo'", ImageView.class);
    target.mTvNetError = Utils.findRequiredViewAsType(source, R.id.tv_net_error, "field 'mTvNetError'", TextView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", RoundRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_audio_content, "field 'mFlAudioContent' and method 'onViewClicked'");
    target.mFlAudioContent = Utils.castView(view, R.id.fl_audio_content, "field 'mFlAudioContent'", FrameLayout.class);
    flAudioContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_close, "field 'mIvAudioClose' and method 'onViewClicked'");
    target.mIvAudioClose = Utils.castView(view, R.id.iv_audio_close, "field 'mIvAudioClose'", ImageView.class);
    ivAudioCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The close icon calls the overload without a view, which dismisses and then calls cancel.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipTipDialog target = this.target;
    // Guards against a second unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnVip = null;
    target.mIvVideoVipLogo = null;
    target.mTvNetError = null;
    target.mLlContent = null;
    target.mFlAudioContent = null;
    target.mIvAudioClose = null;

    // Removing each listener stops the views from holding the dialog through the listeners'
    // captured target.
    btnVipView.setOnClickListener(null);
    btnVipView = null;
    flAudioContentView.setOnClickListener(null);
    flAudioContentView = null;
    ivAudioCloseView.setOnClickListener(null);
    ivAudioCloseView = null;
  }
}
