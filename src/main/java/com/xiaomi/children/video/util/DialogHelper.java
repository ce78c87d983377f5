package com.xiaomi.children.video.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.mi.playerlib.MediaDataHolder;
import com.mi.playerlib.MediaDataManager;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.children.R;
import com.xiaomi.children.video.dialog.NoNetTipDialog;
import com.xiaomi.children.video.dialog.NotWifiTipDialog;
import com.xiaomi.children.video.dialog.VipTipDialog;
import com.xiaomi.feature.account.Account;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class DialogHelper {

  /**
   * Only static members, so it is never instantiated.
   */
  private DialogHelper() {
  }

  /**
   * Returns true when the user is not logged in, and in that case has already shown the login
   * dialog without a callback. It returns false both when logged in and when context is null, so a
   * null context is treated like a logged-in user.
   */
  public static boolean checkLogin(Context context) {
    if (context == null) {
      return false;
    }
    boolean login = Account.INSTANCE.isLogin();
    if (!login) {
      showLoginDialog(context, null);
    }
    return !login;
  }

  public static void showNoCopyRightDialog(Context context, CustomAlertDialog.ButtonCallback callback) {
    if (context == null) {
      return;
    }
    // A single confirm button; the callback gets the confirm or cancel event from the dialog.
    new CustomAlertDialog.Builder(context).setMessage(context.getString(R.string.video_play_no_has_copy_right))
        .setConfirmText(context.getString(R.string.confirm))
        .setCallback(callback)
        .create()
        .show();
  }

  /**
   * The dialog is shown first, and the click is tracked only when a current media exists. A null
   * media skips the tracking but still leaves the dialog on screen. The media id is used both as
   * the tip value and as the asset id.
   */
  public static void showLeaveConfirmDialog(Context context, CustomAlertDialog.ButtonCallback callback) {
    new CustomAlertDialog.Builder(context).setTitle("温馨提示").setMessage("还有未练习的环节,确定要离开吗？").setCancelText("取消")
        .setConfirmText("离开").setCallback(callback).create().show();
    MediaBean mediaBean = MediaDataManager.getInstance().getCurrentMedia();
    if (mediaBean == null) {
      return;
    }
    // 打点
    new TrackEventBuilder().setTipAt1("115.37.0.1.14945", String.valueOf(mediaBean.mediaid))
        .setAssetId(String.valueOf(mediaBean.mediaid))
        .setAssetName(mediaBean.medianame)
        .trackClick();
  }

  /**
   * Wraps the caller's callback so that confirming always starts login first; the caller's
   * callback then runs afterwards.
   */
  public static Dialog showLoginDialog(final Context context, final CustomAlertDialog.ButtonCallback callback) {
    CustomAlertDialog dialog =
        new CustomAlertDialog.Builder(context).setCancelText(context.getString(R.string.cancel))
            .setConfirmText(context.getString(R.string.app_login))
            .setMessage(context.getString(R.string.login_tip))
            .setCallback(new CustomAlertDialog.ButtonCallback() {
              @Override
              public void onConfirm() {
                // The login state is checked again because it may have changed while the dialog
                // was open; login starts only if the user is still logged out.
                if (!Account.INSTANCE.isLogin()) {
                  Account.INSTANCE.login();
                }
                if (callback != null) {
                  callback.onConfirm();
                }
              }

              @Override
              public void cancel() {
                if (callback != null) {
                  callback.cancel();
                }
              }
            })
            .create();

    dialog.show();
    return dialog;
  }

  /**
   * Returns null and shows nothing when context is null; otherwise it returns the dialog that is
   * already showing.
   */
  public static Dialog showNoNetDialog(Context context) {
    if (context == null) {
      return null;
    }
    Dialog dialog = new NoNetTipDialog(context);
    dialog.show();
    return dialog;
  }

  /**
   * The callback is set before show, so it is in place for the first button press.
   */
  public static NotWifiTipDialog showNotWifiDialog(Context context, CustomAlertDialog.ButtonCallback callback) {
    if (context == null) {
      return null;
    }

    NotWifiTipDialog dialog = new NotWifiTipDialog(context);
    dialog.setCallback(callback);
    dialog.show();
    return dialog;
  }

  /**
   * Wraps the callback so that a null callback is allowed; the wrapper adds no logic of its own.
   */
  public static Dialog showMicPermissionDialog(Activity mActivity, final CustomAlertDialog.ButtonCallback callback) {

    CustomAlertDialog dialog = new CustomAlertDialog.Builder(mActivity)
        .setTitle("示例应用想访问您的麦克风")
        .setMessage("用于测评并纠正宝贝的发音")
        .setConfirmText("好")
        .setCancelText("不允许")
        .setCallback(new CustomAlertDialog.ButtonCallback() {
          @Override
          public void onConfirm() {
            if (callback != null) {
              callback.onConfirm();
            }
          }

          @Override
          public void cancel() {
            if (callback != null) {
              callback.cancel();
            }
          }
        })
        .create();

    dialog.show();
    return dialog;
  }

  /**
   * 显示会员弹窗
   */
  public static VipTipDialog showVipTipDialog(Context context, CustomAlertDialog.ButtonCallback callback,
      MediaDataHolder mediaDataHolder) {
    if (context == null) {
      return null;
    }

    // The context check is repeated in createVipTipDialog; this entry point always turns the
    // report option on.
    return createVipTipDialog(context, callback, mediaDataHolder, true);
  }

  /**
   * The report flag, the data holder and the callback are all set before show, so the dialog has
   * them when it first appears.
   */
  public static VipTipDialog createVipTipDialog(Context context, CustomAlertDialog.ButtonCallback callback,
      MediaDataHolder mediaDataHolder, boolean showReport) {
    if (context == null) {
      return null;
    }
    VipTipDialog dialog = new VipTipDialog(context);
    dialog.setShowReport(showReport);
    dialog.setMediaDataHolder(mediaDataHolder);
    dialog.setCallback(callback);
    dialog.show();

    return dialog;
  }
}
