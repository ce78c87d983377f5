/*
 * Connects an AiVoiceViewHolder to its inflated layout. The constructor looks up each view by id
 * and stores it in the holder's fields, and it gives six clickable views a listener that forwards
 * to onViewClicked. unbind reverses this by clearing the holder's fields and those listeners, and
 * it may run only once per binding.
 */
package com.xiaomi.children.ai.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.businesslib.view.LottieAnimationViewOpt;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.ai.view.AiTextView;

public class AiVoiceViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind is detected.
   */
  private AiVoiceViewHolder target;

  /**
   * The clickable views are also kept here, apart from the holder's fields, so unbind can still
   * remove their listeners after it has cleared those fields.
   */
  private View viewIvAiBack;

  private View viewIvAiRepeat;

  private View viewLottieVoiceListening;

  private View viewIvAiNext;

  private View viewIvStartVoice;

  private View viewTvReadAgain;

  @UiThread
  public AiVoiceViewHolder_ViewBinding(final AiVoiceViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from source or the view has another type, so the layout and the holder's fields must
    // agree.
    target.mIvVoiceBg = Utils.findRequiredViewAsType(source, R.id.iv_voice_bg, "field 'mIvVoiceBg'", NetImageView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", AiTextView.class);
    // The description names both the field and the click method, so a missing view reports what
    // depended on it.
    view = Utils.findRequiredView(source, R.id.tv_read_again, "field 'mTvReadAgain' and method 'onViewClicked'");
    // castView checks the type of the view found above; the untyped view is also kept in
    // viewTvReadAgain for unbind.
    target.mTvReadAgain = Utils.castView(view, R.id.tv_read_again, "field 'mTvReadAgain'", AiTextView.class);
    viewTvReadAgain = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before handing them to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mFlAiProgress = Utils.findRequiredViewAsType(source, R.id.fl_ai_progress, "field 'mFlAiProgress'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_start_voice, "field 'mIvStartVoice' and method 'onViewClicked'");
    target.mIvStartVoice = Utils.castView(view, R.id.iv_start_voice, "field 'mIvStartVoice'", ImageView.class);
    viewIvStartVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The listening animation is clickable too and goes to the same onViewClicked, which receives
    // the clicked view as v.
    view = Utils.findRequiredView(source, R.id.lottie_voice_listening, "field 'mLottieVoiceListening' and method 'onViewClicked'");
    target.mLottieVoiceListening = Utils.castView(view, R.id.lottie_voice_listening, "field 'mLottieVoiceListening'", LottieAnimationViewOpt.class);
    viewLottieVoiceListening = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The loading and score animations are only looked up; they get no click listener.
    target.mLottieVoiceLoading = Utils.findRequiredViewAsType(source, R.id.lottie_voice_loading, "field 'mLottieVoiceLoading'", LottieAnimationViewOpt.class);
    target.mLottieClassScore = Utils.findRequiredViewAsType(source, R.id.lottie_class_score, "field 'mLottieClassScore'", LottieAnimationView.class);
    target.mClClassScore = Utils.findRequiredViewAsType(source, R.id.cl_class_score, "field 'mClClassScore'", ConstraintLayout.class);
    target.mLottieVoice = Utils.findRequiredViewAsType(source, R.id.lottie_voice, "field 'mLottieVoice'", LottieAnimationViewOpt.class);
    target.mTvAiWord = Utils.findRequiredViewAsType(source, R.id.tv_ai_word, "field 'mTvAiWord'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_ai_repeat, "field 'mIvAiRepeat' and method 'onViewClicked'");
    target.mIvAiRepeat = Utils.castView(view, R.id.iv_ai_repeat, "field 'mIvAiRepeat'", ImageView.class);
    viewIvAiRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mClAiWord = Utils.findRequiredViewAsType(source, R.id.cl_ai_word, "field 'mClAiWord'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_ai_next, "field 'mIvAiNext' and method 'onViewClicked'");
    target.mIvAiNext = Utils.castView(view, R.id.iv_ai_next, "field 'mIvAiNext'", ImageView.class);
    viewIvAiNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLottieNextProgress = Utils.findRequiredViewAsType(source, R.id.lottie_next_progress, "field 'mLottieNextProgress'", LottieAnimationView.class);
    target.mClVoiceRoot = Utils.findRequiredViewAsType(source, R.id.cl_voice_root, "field 'mClVoiceRoot'", ConstraintLayout.class);
    // The back button has no field in the holder; the view is kept only in viewIvAiBack so its
    // listener can be cleared later.
    view = Utils.findRequiredView(source, R.id.iv_ai_back, "method 'onViewClicked'");
    viewIvAiBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AiVoiceViewHolder target = this.target;
    // A second unbind throws rather than running over a binding that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references into the view tree.
    target.mIvVoiceBg = null;
    target.mTvTip = null;
    target.mTvReadAgain = null;
    target.mFlAiProgress = null;
    target.mIvStartVoice = null;
    target.mLottieVoiceListening = null;
    target.mLottieVoiceLoading = null;
    target.mLottieClassScore = null;
    target.mClClassScore = null;
    target.mLottieVoice = null;
    target.mTvAiWord = null;
    target.mIvAiRepeat = null;
    target.mClAiWord = null;
    target.mIvAiNext = null;
    target.mLottieNextProgress = null;
    target.mClVoiceRoot = null;

    // Each listener holds target, so removing them stops a view from still calling onViewClicked
    // on a holder that was unbound.
    viewTvReadAgain.setOnClickListener(null);
    viewTvReadAgain = null;
    viewIvStartVoice.setOnClickListener(null);
    viewIvStartVoice = null;
    viewLottieVoiceListening.setOnClickListener(null);
    viewLottieVoiceListening = null;
    viewIvAiRepeat.setOnClickListener(null);
    viewIvAiRepeat = null;
    viewIvAiNext.setOnClickListener(null);
    viewIvAiNext = null;
    viewIvAiBack.setOnClickListener(null);
    viewIvAiBack = null;
  }
}
