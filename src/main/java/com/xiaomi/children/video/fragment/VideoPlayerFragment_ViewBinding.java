/*
 * Binds the player fragment's layout to its fields with ButterKnife, and clears them again. The
 * constructor looks up seventeen views under the given root and stores each one in a field of the
 * target fragment. Nine of these views are clickable, and all nine send clicks to the same
 * target.onViewClicked, which tells them apart by the view passed in. The binding keeps its own
 * reference to each clickable view so that unbind can remove the listener later. unbind must run
 * only once: after it, the fragment's view fields are null, and a second call throws.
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

import com.mi.playerlib.CommPlayerView;
import com.xiaomi.businesslib.view.animationview.PressAnimButton;
import com.xiaomi.businesslib.view.animationview.PressAnimSuperButton;
import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.businesslib.view.animationview.ZoomTransImageView;
import com.xiaomi.children.R;

public class VideoPlayerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set to null in unbind, and that null is how a
   * repeated unbind is detected.
   */
  private VideoPlayerFragment target;

  /**
   * References to the clickable views, held only so unbind can detach their listeners even after
   * the fragment's own fields are nulled. Each one is set in the constructor, next to the fragment
   * field for the same view.
   */
  private View viewSbVideoTarget1;

  private View viewSbVideoTarget2;

  private View viewIvVideoSetting;

  private View viewSbCheckIntro;

  private View viewIvVideoBack;

  private View viewIvChangeSwitch;

  private View viewIvVideoRecommend;

  private View viewIvCollect;

  private View viewIvPlayList;

  /**
   * Runs on the UI thread. Each lookup searches source by resource id; the "field ..." text is
   * only used in the error message if a required view is missing or has the wrong type. A missing
   * view ends construction with an exception, so a layout change that drops any of these ids
   * breaks binding.
   */
  @UiThread
  public VideoPlayerFragment_ViewBinding(final VideoPlayerFragment target, View source) {
    this.target = target;

    target.mLlLeftSide = Utils.findRequiredViewAsType(source, R.id.ll_left_side, "field 'mLlLeftSide'", LinearLayout.class);
    target.mRvMediaInfo = Utils.findRequiredViewAsType(source, R.id.rv_media_info, "field 'mRvMediaInfo'", RecyclerView.class);
    // A temporary holder that is reused for every clickable view. Each one is looked up once as a
    // plain View, kept for its listener, and then cast for the typed fragment field.
    View view;
    view = Utils.findRequiredView(source, R.id.sb_video_target_1, "field 'mSbVideoTarget1' and method 'onViewClicked'");
    target.mSbVideoTarget1 = Utils.castView(view, R.id.sb_video_target_1, "field 'mSbVideoTarget1'", PressAnimSuperButton.class);
    viewSbVideoTarget1 = view;
    // The debouncing wrapper drops a second click that arrives before the first has been handled,
    // so a quick double tap calls onViewClicked only once. Every clickable view below uses the
    // same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_video_target_2, "field 'mSbVideoTarget2' and method 'onViewClicked'");
    target.mSbVideoTarget2 = Utils.castView(view, R.id.sb_video_target_2, "field 'mSbVideoTarget2'", PressAnimSuperButton.class);
    viewSbVideoTarget2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvVideoLock = Utils.findRequiredViewAsType(source, R.id.iv_video_lock, "field 'mIvVideoLock'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", CommPlayerView.class);
    target.mTvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'mTvMark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_setting, "field 'mIvVideoSetting' and method 'onViewClicked'");
    target.mIvVideoSetting = Utils.castView(view, R.id.iv_video_setting, "field 'mIvVideoSetting'", ImageView.class);
    viewIvVideoSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_check_intro, "field 'mSbCheckIntro' and method 'onViewClicked'");
    target.mSbCheckIntro = Utils.castView(view, R.id.sb_check_intro, "field 'mSbCheckIntro'", PressAnimButton.class);
    viewSbCheckIntro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_back, "field 'mIvVideoBack' and method 'onViewClicked'");
    target.mIvVideoBack = Utils.castView(view, R.id.iv_video_back, "field 'mIvVideoBack'", PressZoomImageView.class);
    viewIvVideoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'mTvVideoTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_change_switch, "field 'mIvChangeSwitch' and method 'onViewClicked'");
    target.mIvChangeSwitch = Utils.castView(view, R.id.iv_change_switch, "field 'mIvChangeSwitch'", ZoomTransImageView.class);
    viewIvChangeSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_recommend, "field 'mIvVideoRecommend' and method 'onViewClicked'");
    target.mIvVideoRecommend = Utils.castView(view, R.id.iv_video_recommend, "field 'mIvVideoRecommend'", ImageView.class);
    viewIvVideoRecommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This button is bound for its field only and gets no click listener, unlike the first two
    // target buttons.
    target.mSbVideoTarget3 = Utils.findRequiredViewAsType(source, R.id.sb_video_target_3, "field 'mSbVideoTarget3'", PressAnimSuperButton.class);
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'onViewClicked'");
    target.mIvCollect = Utils.castView(view, R.id.iv_collect, "field 'mIvCollect'", ZoomTransImageView.class);
    viewIvCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_list, "field 'mIvPlayList' and method 'onViewClicked'");
    target.mIvPlayList = Utils.castView(view, R.id.iv_play_list, "field 'mIvPlayList'", ZoomTransImageView.class);
    viewIvPlayList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlVideoFunction = Utils.findRequiredViewAsType(source, R.id.ll_video_function, "field 'mLlVideoFunction'", LinearLayout.class);
  }

  /**
   * Clears the fragment's seventeen view fields first, then detaches and drops the nine listeners.
   * Subclasses that override it must call this method too.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerFragment target = this.target;
    // Reading target into a local and nulling the field right away makes any later call fail here,
    // rather than with a NullPointerException on the listener fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlLeftSide = null;
    target.mRvMediaInfo = null;
    target.mSbVideoTarget1 = null;
    target.mSbVideoTarget2 = null;
    target.mIvVideoLock = null;
    target.mVideoView = null;
    target.mTvMark = null;
    target.mIvVideoSetting = null;
    target.mSbCheckIntro = null;
    target.mIvVideoBack = null;
    target.mTvVideoTitle = null;
    target.mIvChangeSwitch = null;
    target.mIvVideoRecommend = null;
    target.mSbVideoTarget3 = null;
    target.mIvCollect = null;
    target.mIvPlayList = null;
    target.mLlVideoFunction = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the view can
    // no longer keep the fragment alive.
    viewSbVideoTarget1.setOnClickListener(null);
    viewSbVideoTarget1 = null;
    viewSbVideoTarget2.setOnClickListener(null);
    viewSbVideoTarget2 = null;
    viewIvVideoSetting.setOnClickListener(null);
    viewIvVideoSetting = null;
    viewSbCheckIntro.setOnClickListener(null);
    viewSbCheckIntro = null;
    viewIvVideoBack.setOnClickListener(null);
    viewIvVideoBack = null;
    viewIvChangeSwitch.setOnClickListener(null);
    viewIvChangeSwitch = null;
    viewIvVideoRecommend.setOnClickListener(null);
    viewIvVideoRecommend = null;
    viewIvCollect.setOnClickListener(null);
    viewIvCollect = null;
    viewIvPlayList.setOnClickListener(null);
    viewIvPlayList = null;
  }
}
