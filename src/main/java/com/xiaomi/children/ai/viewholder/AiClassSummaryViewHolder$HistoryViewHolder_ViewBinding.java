/*
 * Connects one history-list row of the summary screen to its views. The constructor looks up the
 * index text, the play animation, the question text and three star images inside the row's view,
 * and stores them on the holder. unbind clears them again. Each lookup throws when its id is
 * missing or the view has another type.
 */
package com.xiaomi.children.ai.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.children.R;

public class AiClassSummaryViewHolder$HistoryViewHolder_ViewBinding implements Unbinder {
  private AiClassSummaryViewHolder.HistoryViewHolder target;

  @UiThread
  public AiClassSummaryViewHolder$HistoryViewHolder_ViewBinding(
      AiClassSummaryViewHolder.HistoryViewHolder target, View source) {
    this.target = target;

    target.mTvIndex = Utils.findRequiredViewAsType(
        source, R.id.tv_ai_summary_history_index, "field 'mTvIndex'", TextView.class);
    target.mAnimPlay = Utils.findRequiredViewAsType(
        source, R.id.lottie_ai_summary_detail_play, "field 'mAnimPlay'", LottieAnimationView.class);
    target.mTvQuestion = Utils.findRequiredViewAsType(
        source, R.id.tv_ai_summary_history_question, "field 'mTvQuestion'", TextView.class);
    target.mIvStar_1 = Utils.findRequiredViewAsType(
        source, R.id.iv_ai_summary_history_star_1, "field 'mIvStar_1'", ImageView.class);
    target.mIvStar_2 = Utils.findRequiredViewAsType(
        source, R.id.iv_ai_summary_history_star_2, "field 'mIvStar_2'", ImageView.class);
    target.mIvStar_3 = Utils.findRequiredViewAsType(
        source, R.id.iv_ai_summary_history_star_3, "field 'mIvStar_3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiClassSummaryViewHolder.HistoryViewHolder target = this.target;
    // A second unbind call finds target already cleared and throws, so each binding can be
    // released only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes the check above trip on any later call.
    this.target = null;

    target.mTvIndex = null;
    target.mAnimPlay = null;
    target.mTvQuestion = null;
    target.mIvStar_1 = null;
    target.mIvStar_2 = null;
    target.mIvStar_3 = null;
  }
}
