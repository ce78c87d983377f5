/*
 * A full-screen dialog that can't be cancelled shows a campaign's background image and reports an
 * exposure event when shown. Tapping the image opens the campaign's intent through Router, closes
 * the dialog and reports a click event. The close button closes the dialog and calls the
 * DismissCallback right away. The image tap calls the callback from the Router result, so only
 * when an intent is present.
 */
package com.xiaomi.children.home.operation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.library.thread.OrientationUtils;

public class OperationPopupDialog extends BaseDialog {
  private NetImageView bgImage;
  private OperationInfo info;
  private ImageView closeBtn;
  private OperationManager.DismissCallback dismissListener;

  public OperationPopupDialog(Context context) {
    this(context, 0);
  }

  public OperationPopupDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_operation_new;
  }

  @Override
  protected boolean isFullScreen() {
    return true;
  }

  /**
   * Joins group codes with commas; for example, ["a","b"] gives "a,b". Returns null when info or
   * its list is missing or empty.
   */
  private String buildGroupCodes() {
    if (info != null && info.group_code != null && info.group_code.size() > 0) {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < info.group_code.size(); i++) {
        builder.append(info.group_code.get(i));
        if (i < info.group_code.size() - 1) {
          builder.append(",");
        }
      }
      return builder.toString();
    }
    return null;
  }

  public void setOperationInfo(OperationInfo info) {
    this.info = info;
    // The image view exists only after onInit, so a call made earlier just stores info, and onInit
    // loads the image.
    if (bgImage != null) {
      Glide.with(getContext()).load(info.getBgUrl()).into(bgImage);
    }
  }

  public void setDismissListener(OperationManager.DismissCallback listener) {
    this.dismissListener = listener;
  }

  @Override
  public void show() {
    // Back presses and outside taps can't close it, so it closes only through the two click
    // handlers below.
    setCancelable(false);
    OrientationUtils.prepareBeforeShow(getWindow());
    super.show();
    OrientationUtils.applyFullScreen(getWindow());
    OrientationUtils.finishAfterShow(getWindow());
    // The exposure event uses empty strings when info has not been set.
    new TrackEvents.EventBuilder()
        .setTipBySecond("115.13.9.1.5300",
            info != null ? info.id : "")
        .setElementName(info != null ? info.btn_ok : "")
        .setElementType("btn")
        .setExpId(buildGroupCodes())
        .trackExpose();
  }

  @Override
  protected void onInit() {
    super.onInit();
    bgImage = findViewById(R.id.operation_bg);
    if (info != null) {
      Glide.with(getContext()).load(info.getBgUrl()).into(bgImage);
    }
    bgImage.setOnClickListener(view -> {
      if (info != null && !TextUtils.isEmpty(info.android_intent)) {
        Router
            .getInstance()
            .builder(info.android_intent)
            .setCallback(result -> {
              if (dismissListener != null) {
                dismissListener.onDismiss();
              }
            })
            .navigate();
      }
      // Dismisses at once, without waiting for navigation to return.
      dismiss();
      new TrackEvents.EventBuilder()
          .setTipBySecond("115.3.6.1.5308",
              info != null ? info.id : "")
          .setElementName(info != null ? info.btn_ok : "")
          .setElementType("btn")
          .setExpId(buildGroupCodes())
          .trackClick();
    });

    closeBtn = findViewById(R.id.close_btn);
    closeBtn.setOnClickListener((t) -> {
      dismiss();
      if (dismissListener != null) {
        dismissListener.onDismiss();
      }
    });
  }
}
