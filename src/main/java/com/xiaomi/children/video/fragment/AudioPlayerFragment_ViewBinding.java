/*
 * Wires an AudioPlayerFragment's layout into the fragment's view fields and sends clicks on twelve
 * of those views to the fragment's single onViewClicked handler. The constructor finds each view
 * by id under the given root and casts it to the field's type before storing it on the target. For
 * clickable views it also keeps its own reference, so the listener can be removed later. unbind
 * reverses all of this by clearing the twenty target fields and detaching every listener. It may
 * run only once per binding instance.
 */
package com.xiaomi.children.video.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mi.playerlib.EXOAudioView;
import com.xiaomi.businesslib.view.animationview.PressAnimButton;
import com.xiaomi.businesslib.view.animationview.PressAnimSuperButton;
import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.businesslib.view.animationview.ZoomTransImageView;
import com.xiaomi.businesslib.view.refresh.RefreshHeaderView;
import com.xiaomi.businesslib.view.refresh.SwipeToLoadLayout;
import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.businesslib.view.textview.RollTextView;
import com.xiaomi.children.R;

/**
 * 音频播放界面View绑定类
 */
public class AudioPlayerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private AudioPlayerFragment target;

  /**
   * These view references mirror the clickable target fields so unbind can still reach the views
   * after it has nulled the target's fields.
   */
  private View viewSbAudioTarget1;

  private View viewSbAudioTarget2;

  private View viewSbAudioTarget3;

  private View viewSbAudioIntro;

  private View viewIvChangeVideo;

  private View viewIvAudioTime;

  private View viewIvAudioCollect;

  private View viewIvVideoSetting;

  private View viewIvPlayList;

  private View viewTvLastPlay;

  private View viewIvAudioBack;

  private View viewIvAudioDownload;

  /**
   * Runs on the main thread. source must be the root whose subtree contains every id below. A
   * missing id makes the lookup throw, with the quoted description naming the field and handler.
   */
  @UiThread
  public AudioPlayerFragment_ViewBinding(final AudioPlayerFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup; each anonymous listener below captures target, not this
    // variable, so reassigning it is harmless.
    View view;
    // findRequiredView fails if the id is absent, and castView fails if the found view is not a
    // PressAnimSuperButton, so layout and field type must agree.
    view = Utils.findRequiredView(source, R.id.sb_audio_target_1, "field 'mSbAudioTarget1' and method 'onViewClicked'");
    target.mSbAudioTarget1 = Utils.castView(view, R.id.sb_audio_target_1, "field 'mSbAudioTarget1'", PressAnimSuperButton.class);
    viewSbAudioTarget1 = view;
    // The debouncing listener ignores a repeat click that arrives before it re-enables clicks, so
    // a quick double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view forwards to this same method with the clicked view, leaving the
        // handler to tell the buttons apart by the view it receives.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_audio_target_2, "field 'mSbAudioTarget2' and method 'onViewClicked'");
    target.mSbAudioTarget2 = Utils.castView(view, R.id.sb_audio_target_2, "field 'mSbAudioTarget2'", PressAnimSuperButton.class);
    viewSbAudioTarget2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_audio_target_3, "field 'mSbAudioTarget3' and method 'onViewClicked'");
    target.mSbAudioTarget3 = Utils.castView(view, R.id.sb_audio_target_3, "field 'mSbAudioTarget3'", PressAnimSuperButton.class);
    viewSbAudioTarget3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Here the id and field names differ, and the cast type is PressAnimButton; the description
    // string is only used in the failure message.
    view = Utils.findRequiredView(source, R.id.sb_audio_intro, "field 'mTvAudioIntro' and method 'onViewClicked'");
    target.mTvAudioIntro = Utils.castView(view, R.id.sb_audio_intro, "field 'mTvAudioIntro'", PressAnimButton.class);
    viewSbAudioIntro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a ZoomTransImageView, so the layout view at this id must be that class or a
    // subclass.
    view = Utils.findRequiredView(source, R.id.iv_change_video, "field 'mIvChangeVideo' and method 'onViewClicked'");
    target.mIvChangeVideo = Utils.castView(view, R.id.iv_change_video, "field 'mIvChangeVideo'", ZoomTransImageView.class);
    viewIvChangeVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_time, "field 'mIvAudioTime' and method 'onViewClicked'");
    target.mIvAudioTime = Utils.castView(view, R.id.iv_audio_time, "field 'mIvAudioTime'", ImageView.class);
    viewIvAudioTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_collect, "field 'mIvAudioCollect' and method 'onViewClicked'");
    target.mIvAudioCollect = Utils.castView(view, R.id.iv_audio_collect, "field 'mIvAudioCollect'", ZoomTransImageView.class);
    viewIvAudioCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_setting, "field 'mIvVideoSetting' and method 'onViewClicked'");
    target.mIvVideoSetting = Utils.castView(view, R.id.iv_video_setting, "field 'mIvVideoSetting'", ImageView.class);
    viewIvVideoSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handling use findRequiredViewAsType, which looks up and casts in one
    // call and needs no listener reference.
    target.mLlAudioFunction = Utils.findRequiredViewAsType(source, R.id.ll_audio_function, "field 'mLlAudioFunction'", LinearLayout.class);
    target.mRlAudioList = Utils.findRequiredViewAsType(source, R.id.rl_audio_list, "field 'mRlAudioList'", RoundLinearLayout.class);
    target.mSwipeRefreshHeader = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'mSwipeRefreshHeader'", RefreshHeaderView.class);
    target.mSwipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mSwipeTarget'", RecyclerView.class);
    target.mAudioStlLayout = Utils.findRequiredViewAsType(source, R.id.audio_stl_layout, "field 'mAudioStlLayout'", SwipeToLoadLayout.class);
    // The list container and swipe views above are bound before this button, but the order has no
    // effect since each lookup is independent.
    view = Utils.findRequiredView(source, R.id.iv_play_list, "field 'mIvPlayList' and method 'onViewClicked'");
    target.mIvPlayList = Utils.castView(view, R.id.iv_play_list, "field 'mIvPlayList'", ZoomTransImageView.class);
    viewIvPlayList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last-played text is clickable, so it gets a debounced listener like the buttons.
    view = Utils.findRequiredView(source, R.id.tv_last_play, "field 'mTvLastPlay' and method 'onViewClicked'");
    target.mTvLastPlay = Utils.castView(view, R.id.tv_last_play, "field 'mTvLastPlay'", RollTextView.class);
    viewTvLastPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_back, "field 'mIvAudioBack' and method 'onViewClicked'");
    target.mIvAudioBack = Utils.castView(view, R.id.iv_audio_back, "field 'mIvAudioBack'", PressZoomImageView.class);
    viewIvAudioBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Title and player view are display-only and get no listener.
    target.mTvAudioTitle = Utils.findRequiredViewAsType(source, R.id.tv_audio_title, "field 'mTvAudioTitle'", TextView.class);
    target.mAudioView = Utils.findRequiredViewAsType(source, R.id.audio_view, "field 'mAudioView'", EXOAudioView.class);
    // Despite its id prefix this view is cast to TextView, so the layout must declare a TextView
    // or subclass at this id.
    view = Utils.findRequiredView(source, R.id.iv_audio_download, "field 'mAudioMyDownload' and method 'onViewClicked'");
    target.mAudioMyDownload = Utils.castView(view, R.id.iv_audio_download, "field 'mAudioMyDownload'", TextView.class);
    viewIvAudioDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Final lookup; once the constructor returns, all twenty target fields are non-null or
    // construction has thrown.
    target.mTvAudioOrigin = Utils.findRequiredViewAsType(source, R.id.tv_audio_origin, "field 'mTvAudioOrigin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPlayerFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first means that any later call on this binding fails fast.
    this.target = null;

    // Nulling the fragment's view fields drops its references to the view hierarchy after
    // unbinding.
    target.mSbAudioTarget1 = null;
    target.mSbAudioTarget2 = null;
    target.mSbAudioTarget3 = null;
    target.mTvAudioIntro = null;
    target.mIvChangeVideo = null;
    target.mIvAudioTime = null;
    target.mIvAudioCollect = null;
    target.mIvVideoSetting = null;
    target.mLlAudioFunction = null;
    target.mRlAudioList = null;
    target.mSwipeRefreshHeader = null;
    target.mSwipeTarget = null;
    target.mAudioStlLayout = null;
    target.mIvPlayList = null;
    target.mTvLastPlay = null;
    target.mIvAudioBack = null;
    target.mTvAudioTitle = null;
    target.mAudioView = null;
    target.mAudioMyDownload = null;
    target.mTvAudioOrigin = null;

    // Listeners are detached through this binding's own references because the target's fields are
    // already null; detaching drops the anonymous listeners that hold the fragment.
    viewSbAudioTarget1.setOnClickListener(null);
    viewSbAudioTarget1 = null;
    viewSbAudioTarget2.setOnClickListener(null);
    viewSbAudioTarget2 = null;
    viewSbAudioTarget3.setOnClickListener(null);
    viewSbAudioTarget3 = null;
    viewSbAudioIntro.setOnClickListener(null);
    viewSbAudioIntro = null;
    viewIvChangeVideo.setOnClickListener(null);
    viewIvChangeVideo = null;
    viewIvAudioTime.setOnClickListener(null);
    viewIvAudioTime = null;
    viewIvAudioCollect.setOnClickListener(null);
    viewIvAudioCollect = null;
    viewIvVideoSetting.setOnClickListener(null);
    viewIvVideoSetting = null;
    viewIvPlayList.setOnClickListener(null);
    viewIvPlayList = null;
    viewTvLastPlay.setOnClickListener(null);
    viewTvLastPlay = null;
    viewIvAudioBack.setOnClickListener(null);
    viewIvAudioBack = null;
    viewIvAudioDownload.setOnClickListener(null);
    // After this line the binding holds no references to the fragment or its views.
    viewIvAudioDownload = null;
  }
}
