/*
 * Shows a two-step guide overlay on top of the host activity. Step one lines up the first image
 * with the settings icon. A tap moves to step two, which scrolls the navigation bar to the tab
 * tagged mituAPP-wd and lines up the second image with that tab; a further tap dismisses the
 * dialog. onCreate finds the bar, the icon and the scroll view in the host window before
 * updateStep reads them.
 */
package com.xiaomi.children.home.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmera.baseapp.base.BaseDialog;
import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.home.NavigationBar;
import com.xiaomi.children.home.NavigationBarTab;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.OrientationUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class GuideDialog extends BaseDialog {

  /**
   * Step values; step starts at stepOne and only moves forward through onViewClicked.
   */
  private final String TAG = "GuideDialog";
  private final int stepOne = 1;
  private final int stepTwo = 2;
  private final int stepThree = 3;
  @BindView(R.id.iv_guide_1)
  ImageView mIvGuide1;
  @BindView(R.id.iv_guide_2)
  ImageView mIvGuide2;
  @BindView(R.id.fl_content)
  FrameLayout mFlContent;
  int step = stepOne;
  Activity activity;
  NavigationBar navigationBar;
  View settingView;

  HorizontalScrollView barScrollView;

  /**
   * The context must be an Activity, because it is cast here and its window is searched in
   * onCreate.
   */
  public GuideDialog(Context context) {
    super(context);
    activity = (Activity) context;
  }

  /**
   * Applies the current step. It switches which guide image is visible and places it using the
   * screen coordinates of views in the host window, or it dismisses at step three.
   */
  private void updateStep() {
    if (step == stepOne) {
      mIvGuide1.setVisibility(View.VISIBLE);
      mIvGuide2.setVisibility(View.INVISIBLE);

      // When DeviceInfo reports a notch, the notch width is taken off the settings view's screen
      // x, as in onNotch. Otherwise checkNotch picks one of the two callbacks below.
      if (DeviceInfo.hasNotch()) {
        int[] location = getSettingLocation();
        int marginLeft = location[0] - ScreenUtils.getNotchWidth(activity);
        Logger2.log(TAG, "onNotNotch location = " + location[0] + " marginLeft = " + marginLeft);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mIvGuide1.getLayoutParams();
        mlp.leftMargin = marginLeft;
        mIvGuide1.setLayoutParams(mlp);
      } else {
        DeviceInfo.checkNotch(activity, new DeviceInfo.NotchCallback() {
          @Override
          public void onNoNotch() {
            int[] location = getSettingLocation();
            int marginLeft = location[0];
            Logger2.log(TAG, "onNotNotch location = " + location[0] + " marginLeft = " + marginLeft);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mIvGuide1.getLayoutParams();
            mlp.leftMargin = marginLeft;
            mIvGuide1.setLayoutParams(mlp);
          }

          @Override
          public void onNotch() {
            int[] location = getSettingLocation();
            int marginLeft = location[0] - ScreenUtils.getNotchWidth(activity);
            Logger2.log(TAG, "onNotch location = " + location[0] + " marginLeft = " + marginLeft);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mIvGuide1.getLayoutParams();
            mlp.leftMargin = marginLeft;
            mIvGuide1.setLayoutParams(mlp);
          }
        });
      }

    } else if (step == stepTwo) {
      navigationBar.scrollToTagOptionalClick(barScrollView, "mituAPP-wd", false);

      mIvGuide1.setVisibility(View.INVISIBLE);
      mIvGuide2.setVisibility(View.VISIBLE);

      if (DeviceInfo.hasNotch()) {
        // On notch devices the tab position is read 100 ms later on the UI thread rather than at
        // once, after the scroll request above.
        mFlContent.postDelayed(() -> {
          int[] location = getMineTabLocation();
          // The right margin is the distance from the tab's right edge to the right edge of the
          // screen. For example, a 1920 px screen and a tab at x 1500 with width 120 give 1920 -
          // 1620 = 300.
          int rightMargin = ScreenUtils.getScreenWidth() - location[0];
          ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) mIvGuide2.getLayoutParams();
          clp.rightMargin = rightMargin;
          mIvGuide2.setLayoutParams(clp);
        }, 100L);
      } else {
        int[] location = getMineTabLocation();
        int rightMargin = ScreenUtils.getScreenWidth() - location[0];
        ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) mIvGuide2.getLayoutParams();
        clp.rightMargin = rightMargin;
        mIvGuide2.setLayoutParams(clp);
      }

    } else {
      if (isShowing()) {
        dismiss();
      }
    }
    // Step three only dismisses and sends no event; each of the two visible steps sends its own
    // step number.
    if (step == stepOne || step == stepTwo) {
      new TrackEventBuilder()
              .setTipAt3("115.3.1.1.2772", String.valueOf(step))
              .trackClick();
    }
  }

  /**
   * Returns the right-edge x and the top y of the tab tagged mituAPP-wd, or {0, 0} when no tab has
   * that tag. Every child of the bar must be a NavigationBarTab, or the cast throws.
   */
  public int[] getMineTabLocation() {
    int[] location = new int[2];
    for (int i = 0; i < navigationBar.getChildCount(); i++) {
      NavigationBarTab tab = (NavigationBarTab) navigationBar.getChildAt(i);
      if ("mituAPP-wd".equals(tab.getEntity().getTag())) {
        tab.getLocationOnScreen(location);
        location[0] = location[0] + tab.getWidth();
        break;
      }
    }
    return location;
  }

  /**
   * Screen x and y of the settings icon's top-left corner; settingView must already be set by
   * onCreate.
   */
  public int[] getSettingLocation() {
    int[] location = new int[2];
    settingView.getLocationOnScreen(location);
    location[0] = location[0];
    return location;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_guide, null);
    ButterKnife.bind(this, view);
    setContentView(view);
    // These three views live in the host activity's window, not in the dialog. If an id is not
    // found, the field stays null and updateStep fails when it uses it.
    navigationBar = activity.getWindow().getDecorView().findViewById(R.id.navigationBar);
    settingView = activity.getWindow().getDecorView().findViewById(R.id.ivSetting);
    barScrollView = activity.getWindow().getDecorView().findViewById(R.id.hsvBar);
    updateStep();
  }

  /**
   * Tapping outside closes the dialog at any step.
   */
  @Override
  protected boolean isCancelableOnTouchOutside() {
    return true;
  }

  @Override
  protected int getGravity() {
    return 0;
  }

  /**
   * Advances one step per tap. At step three the step stays the same, and updateStep only
   * dismisses if the dialog is still showing.
   */
  @OnClick(R.id.fl_content)
  public void onViewClicked() {
    if (step == stepOne) {
      step = stepTwo;
    } else if (step == stepTwo) {
      step = stepThree;
    }
    updateStep();
  }

  @Override
  public void show() {
    OrientationUtils.prepareBeforeShow(getWindow());
    super.show();
    OrientationUtils.applyFullScreen(getWindow());
    OrientationUtils.finishAfterShow(getWindow());
  }
}
