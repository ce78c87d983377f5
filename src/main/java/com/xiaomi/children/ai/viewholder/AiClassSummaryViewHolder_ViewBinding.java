/*
 * Binds the summary screen's fourteen view fields inside the given root view. It wires the
 * history, replay, next and back buttons to onViewClicked through debouncing click listeners,
 * which drop rapid repeat clicks. Each lookup throws if its id is missing or the view has another
 * type. unbind nulls every field on the target, detaches the four listeners and drops its own
 * references; calling it twice throws.
 */
package com.xiaomi.children.ai.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.LottieAnimationViewOpt;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.view.AiTextView;

public class AiClassSummaryViewHolder_ViewBinding implements Unbinder {
  private AiClassSummaryViewHolder target;

  /**
   * The four clickable views are kept here so that unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View viewStatHistory;

  private View viewReplay;

  private View viewNext;

  private View viewBack;

  @UiThread
  public AiClassSummaryViewHolder_ViewBinding(final AiClassSummaryViewHolder target, View source) {
    this.target = target;

    // Reused for each clickable view, holding it between lookup, cast and listener setup.
    View view;
    target.mTvGrade = Utils.findRequiredViewAsType(
        source, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    target.mTvStars = Utils.findRequiredViewAsType(
        source, R.id.tv_stars, "field 'mTvStars'", AiTextView.class);
    target.mTvComparePercent = Utils.findRequiredViewAsType(
        source, R.id.tv_compare_percent, "field 'mTvComparePercent'", TextView.class);
    target.mFlSummary = Utils.findRequiredViewAsType(
        source, R.id.fl_ai_summary, "field 'mFlSummary'", FrameLayout.class);
    // findRequiredView fetches the view once for both the field and the click handler, and
    // castView then checks its type. The description text only feeds the error message.
    view = Utils.findRequiredView(source, R.id.iv_ai_stat_history, "field 'mIvAiStatDetail' and method 'onViewClicked'");
    target.mIvAiStatDetail = Utils.castView(view, R.id.iv_ai_stat_history, "field 'mIvAiStatDetail'", ImageView.class);
    viewStatHistory = view;
    // The same onViewClicked handles all four buttons and tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ai_replay, "field 'mIvAiReplay' and method 'onViewClicked'");
    target.mIvAiReplay = Utils.castView(view, R.id.iv_ai_replay, "field 'mIvAiReplay'", ImageView.class);
    viewReplay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ai_summary_next, "field 'mIvNext' and method 'onViewClicked'");
    target.mIvNext = Utils.castView(view, R.id.iv_ai_summary_next, "field 'mIvNext'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ai_summary_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_ai_summary_back, "field 'mIvBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLottieSum = Utils.findRequiredViewAsType(
        source, R.id.lottie_sum, "field 'mLottieSum'", LottieAnimationViewOpt.class);
    target.mGSummary = Utils.findRequiredViewAsType(
        source, R.id.group_ai_summary, "field 'mGSummary'", Group.class);
    // The history panel is stored as a plain View, so no type check is done.
    target.mVDetail = Utils.findRequiredView(
        source, R.id.v_ai_summary_history, "field 'mVDetail'");
    target.mTvStarsGain = Utils.findRequiredViewAsType(
        source, R.id.tv_ai_summary_history_star_gain, "field 'mTvStarsGain'", TextView.class);
    target.mTvStarsTotal = Utils.findRequiredViewAsType(
        source, R.id.tv_ai_summary_history_star_total, "field 'mTvStarsTotal'", TextView.class);
    target.mRvDetailQuestions = Utils.findRequiredViewAsType(
        source, R.id.rv_ai_summary_history_questions, "field 'mRvDetailQuestions'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiClassSummaryViewHolder target = this.target;
    // Throws on a second call, since target is cleared just below.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvGrade = null;
    target.mTvStars = null;
    target.mTvComparePercent = null;
    target.mFlSummary = null;
    target.mIvAiStatDetail = null;
    target.mIvAiReplay = null;
    target.mIvNext = null;
    target.mIvBack = null;
    target.mLottieSum = null;
    target.mGSummary = null;
    target.mVDetail = null;
    target.mTvStarsGain = null;
    target.mTvStarsTotal = null;
    target.mRvDetailQuestions = null;

    // Detaching the listeners stops the views from holding a reference to the target.
    viewStatHistory.setOnClickListener(null);
    viewStatHistory = null;
    viewReplay.setOnClickListener(null);
    viewReplay = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
