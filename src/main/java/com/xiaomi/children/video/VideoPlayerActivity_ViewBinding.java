/*
 * Looks up the player screen's views by layout id and stores them into VideoPlayerActivity's
 * fields. It routes taps on nine of those views to the activity's single onViewClicked handler.
 * Every lookup is required, so the constructor must run after the activity's layout has been set,
 * or it fails on the first id it cannot find. The binding holds the activity and each clickable
 * view until unbind, which clears the activity's fields and the click listeners. unbind may run
 * only once.
 */
package com.xiaomi.children.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mi.playerlib.CommPlayerView;
import com.xiaomi.children.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, where a null value marks the binding as already
   * released.
   */
  private VideoPlayerActivity target;

  /**
   * This field and the other View fields below exist only so that unbind can detach the click
   * listener it set. Views bound without a listener, such as mSbVideoTarget3, get no such field.
   */
  private View sbVideoTarget1View;

  private View sbVideoTarget2View;

  private View ivVideoSettingView;

  private View sbCheckIntroView;

  private View ivVideoBackView;

  private View ivChangeSwitchView;

  private View ivVideoRecommendView;

  private View ivCollectView;

  private View ivPlayListView;

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    // Uses the window's decor view as the search root, so any id inside the activity's whole
    // window content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is absent or the view has another
    // type. The quoted description is what that error names.
    target.mLlLeftSide = Utils.findRequiredViewAsType(source, R.id.ll_left_side, "field 'mLlLeftSide'", LinearLayout.class);
    target.mRvMediaInfo = Utils.findRequiredViewAsType(source, R.id.rv_media_info, "field 'mRvMediaInfo'", RecyclerView.class);
    View view;
    // The description names both the field and the handler, because this one view serves as the
    // field's value and as a click source.
    view = Utils.findRequiredView(source, R.id.sb_video_target_1, "field 'mSbVideoTarget1' and method 'onViewClicked'");
    // castView checks that the view found above is a SuperButton before it is stored. The view
    // itself is then kept in sbVideoTarget1View for unbind.
    target.mSbVideoTarget1 = Utils.castView(view, R.id.sb_video_target_1, "field 'mSbVideoTarget1'", SuperButton.class);
    sbVideoTarget1View = view;
    // DebouncingOnClickListener drops a further click until the main thread has handled the previous
    // one, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same onViewClicked with the tapped view. The handler must
        // therefore tell the buttons apart by the view or its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_video_target_2, "field 'mSbVideoTarget2' and method 'onViewClicked'");
    target.mSbVideoTarget2 = Utils.castView(view, R.id.sb_video_target_2, "field 'mSbVideoTarget2'", SuperButton.class);
    sbVideoTarget2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mIvVideoLock and mVideoView get only a field and no listener here, so their clicks never
    // reach onViewClicked through this binding.
    target.mIvVideoLock = Utils.findRequiredViewAsType(source, R.id.iv_video_lock, "field 'mIvVideoLock'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", CommPlayerView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_setting, "field 'mIvVideoSetting' and method 'onViewClicked'");
    target.mIvVideoSetting = Utils.castView(view, R.id.iv_video_setting, "field 'mIvVideoSetting'", ImageView.class);
    ivVideoSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_check_intro, "field 'mSbCheckIntro' and method 'onViewClicked'");
    target.mSbCheckIntro = Utils.castView(view, R.id.sb_check_intro, "field 'mSbCheckIntro'", TextView.class);
    sbCheckIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_back, "field 'mIvVideoBack' and method 'onViewClicked'");
    target.mIvVideoBack = Utils.castView(view, R.id.iv_video_back, "field 'mIvVideoBack'", ImageView.class);
    ivVideoBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'mTvVideoTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_change_switch, "field 'mIvChangeSwitch' and method 'onViewClicked'");
    target.mIvChangeSwitch = Utils.castView(view, R.id.iv_change_switch, "field 'mIvChangeSwitch'", ImageView.class);
    ivChangeSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_recommend, "field 'mIvVideoRecommend' and method 'onViewClicked'");
    target.mIvVideoRecommend = Utils.castView(view, R.id.iv_video_recommend, "field 'mIvVideoRecommend'", ImageView.class);
    ivVideoRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mSbVideoTarget3 is bound like the other SuperButtons but, unlike them, gets no click
    // listener.
    target.mSbVideoTarget3 = Utils.findRequiredViewAsType(source, R.id.sb_video_target_3, "field 'mSbVideoTarget3'", SuperButton.class);
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'onViewClicked'");
    target.mIvCollect = Utils.castView(view, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
    ivCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_list, "field 'mIvPlayList' and method 'onViewClicked'");
    target.mIvPlayList = Utils.castView(view, R.id.iv_play_list, "field 'mIvPlayList'", ImageView.class);
    ivPlayListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlVideoFunction = Utils.findRequiredViewAsType(source, R.id.ll_video_function, "field 'mLlVideoFunction'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // A second unbind call reaches this check with target already null and throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are reset, so any later unbind call is rejected by the
    // check above.
    this.target = null;

    // Once unbind returns, the activity's view fields are null and no longer point into the view
    // tree. Code that reads them afterwards sees null.
    target.mLlLeftSide = null;
    target.mRvMediaInfo = null;
    target.mSbVideoTarget1 = null;
    target.mSbVideoTarget2 = null;
    target.mIvVideoLock = null;
    target.mVideoView = null;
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

    // Each anonymous listener captures target, so removing it stops a late tap after unbind from
    // calling onViewClicked on the released activity. The stored view is then dropped too.
    sbVideoTarget1View.setOnClickListener(null);
    sbVideoTarget1View = null;
    sbVideoTarget2View.setOnClickListener(null);
    sbVideoTarget2View = null;
    ivVideoSettingView.setOnClickListener(null);
    ivVideoSettingView = null;
    sbCheckIntroView.setOnClickListener(null);
    sbCheckIntroView = null;
    ivVideoBackView.setOnClickListener(null);
    ivVideoBackView = null;
    ivChangeSwitchView.setOnClickListener(null);
    ivChangeSwitchView = null;
    ivVideoRecommendView.setOnClickListener(null);
    ivVideoRecommendView = null;
    ivCollectView.setOnClickListener(null);
    ivCollectView = null;
    ivPlayListView.setOnClickListener(null);
    ivPlayListView = null;
  }
}
