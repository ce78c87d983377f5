/*
 * Binds the views of an ActiveFragment layout into the fragment's fields and attaches one click
 * handler, then undoes both on unbind. The constructor looks up each view by id inside the given
 * source view, fails if a view is absent or of the wrong type, and assigns it to the matching
 * field of the target. The image button's view is also kept in this object so that unbind can
 * detach its listener. Each binding may be unbound only once: a second unbind throws, because the
 * target reference was already cleared.
 */
package com.xiaomi.children.mine.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.children.R;

public class ActiveFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; its null state is how unbind detects a repeated
   * call.
   */
  private ActiveFragment target;

  /**
   * Kept apart from the target's field so the listener can still be removed after the fragment's
   * fields are nulled.
   */
  private View activeBtnView;

  @UiThread
  public ActiveFragment_ViewBinding(final ActiveFragment target, View source) {
    this.target = target;

    target.mTvActiveDescContent = Utils.findRequiredViewAsType(source, R.id.tv_active_desc_content, "field 'mTvActiveDescContent'", TextView.class);
    target.mSvActiveDesc = Utils.findRequiredViewAsType(source, R.id.sv_active_desc, "field 'mSvActiveDesc'", ScrollView.class);
    target.mViewDescGradient = Utils.findRequiredView(source, R.id.view_desc_gradient, "field 'mViewDescGradient'");
    target.mTvLogoffTitle = Utils.findRequiredViewAsType(source, R.id.tv_logoff_title, "field 'mTvLogoffTitle'", TextView.class);
    target.mTvLogoffContent = Utils.findRequiredViewAsType(source, R.id.tv_logoff_content, "field 'mTvLogoffContent'", TextView.class);
    target.mLlActiveCardLogoff = Utils.findRequiredViewAsType(source, R.id.ll_active_card_logoff, "field 'mLlActiveCardLogoff'", LinearLayout.class);
    target.mTvLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'mTvLoginTitle'", TextView.class);
    target.mTvCardSaveNum = Utils.findRequiredViewAsType(source, R.id.tv_card_save_num, "field 'mTvCardSaveNum'", TextView.class);
    target.mTvCardSaveMoney = Utils.findRequiredViewAsType(source, R.id.tv_card_save_money, "field 'mTvCardSaveMoney'", TextView.class);
    target.mLlActiveCardLogin = Utils.findRequiredViewAsType(source, R.id.ll_active_card_login, "field 'mLlActiveCardLogin'", LinearLayout.class);
    target.mFlActiveContent = Utils.findRequiredViewAsType(source, R.id.fl_active_content, "field 'mFlActiveContent'", FrameLayout.class);
    target.mTvBgTitle = Utils.findRequiredViewAsType(source, R.id.tv_bg_title, "field 'mTvBgTitle'", TextView.class);
    View view;
    // The view is fetched once as a plain View so that the same instance can be cast for the
    // field, stored for unbinding and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_active_btn, "field 'mIvActiveBtn' and method 'onViewClicked'");
    target.mIvActiveBtn = Utils.castView(view, R.id.iv_active_btn, "field 'mIvActiveBtn'", ImageView.class);
    activeBtnView = view;
    // The debouncing listener filters repeated rapid clicks and forwards the clicked view to the
    // fragment's onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFlActiveHeader = Utils.findRequiredViewAsType(source, R.id.fl_active_header, "field 'mFlActiveHeader'", FrameLayout.class);
    target.mLlActiveList = Utils.findRequiredViewAsType(source, R.id.ll_active_list, "field 'mLlActiveList'", LinearLayout.class);
    target.mRvActive = Utils.findRequiredViewAsType(source, R.id.rv_active, "field 'mRvActive'", RecyclerView.class);
    target.mTvWeekAward = Utils.findRequiredViewAsType(source, R.id.tv_week_award, "field 'mTvWeekAward'", TextView.class);
    target.mTvWeekDate = Utils.findRequiredViewAsType(source, R.id.tv_week_date, "field 'mTvWeekDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveFragment target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that any later call hits the guard above even though the local copy is
    // still used below.
    this.target = null;

    target.mTvActiveDescContent = null;
    target.mSvActiveDesc = null;
    target.mViewDescGradient = null;
    target.mTvLogoffTitle = null;
    target.mTvLogoffContent = null;
    target.mLlActiveCardLogoff = null;
    target.mTvLoginTitle = null;
    target.mTvCardSaveNum = null;
    target.mTvCardSaveMoney = null;
    target.mLlActiveCardLogin = null;
    target.mFlActiveContent = null;
    target.mTvBgTitle = null;
    target.mIvActiveBtn = null;
    target.mFlActiveHeader = null;
    target.mLlActiveList = null;
    target.mRvActive = null;
    target.mTvWeekAward = null;
    target.mTvWeekDate = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment, which
    // would otherwise stay reachable from the view.
    activeBtnView.setOnClickListener(null);
    activeBtnView = null;
  }
}
