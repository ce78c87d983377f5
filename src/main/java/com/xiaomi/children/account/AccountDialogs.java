/*
 * Builds the prompts that send a user to account login. createLogoutDialog returns a
 * non-cancelable dialog whose confirm button either logs in at once or, when a click listener is
 * given, shows a VideoLockView and logs in only after a successful unlock. In both cases the
 * caller's listener hears about cancel and confirm. showLogoutDialog skips the dialog and shows
 * the lock view directly.
 */
package com.xiaomi.children.account;

import android.content.Context;
import androidx.annotation.StringRes;
import android.view.View;

import com.xiaomi.businesslib.common.CustomAlertDialog;
import com.xiaomi.businesslib.view.viewholder.VideoLockView;
import com.xiaomi.children.R;
import com.xiaomi.feature.account.Account;

public class AccountDialogs {

    /**
     * Same as the four-argument form with a null click listener, so confirming logs in at once
     * with no lock view.
     */
    public static CustomAlertDialog createLogoutDialog(final Context context, @StringRes int message, final CustomAlertDialog.DialogClickListener listener) {
        return createLogoutDialog(context, message, listener, null);
    }

    public static CustomAlertDialog createLogoutDialog(final Context context, @StringRes int message, final CustomAlertDialog.DialogClickListener listener,
                                                       final View.OnClickListener clickListener) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog.Builder(context)
                .setMessage(context.getString(message))
                .setCancelText(context.getString(R.string.mine_birthday_dialog_cancel))
                .setConfirmText(context.getString(R.string.vip_login))
                .setCancelable2(false)
                .setClickListener(new CustomAlertDialog.DialogClickListener() {
                    @Override
                    public void cancel() {
                        if (listener != null) {
                            listener.cancel();
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // A non-null click listener only picks the lock-view path here; the
                        // listener's own onClick is not called.
                        if (clickListener != null) {
                            VideoLockView videoLockView = new VideoLockView(context);
                            videoLockView.setUnlockListener(
                                    result -> {
                                        // A failed or abandoned unlock leaves the account as it
                                        // was.
                                        if (result) {
                                            Account.INSTANCE.login();
                                        }
                                    }
                            );
                            videoLockView.show();
                            // This fires as soon as the lock view is shown, before the user
                            // unlocks, so it does not mean that login happened.
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        } else {
                            // Without a click listener, login starts first and the caller's
                            // onConfirm runs after it.
                            Account.INSTANCE.login();
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }

                    }
                })
                .create();
        return customAlertDialog;
    }

    /**
     * Login starts only when the unlock result is true; nothing is reported back to the caller.
     */
    public static void showLogoutDialog(Context context) {
        VideoLockView videoLockView = new VideoLockView(context);
        videoLockView.setUnlockListener(
                result -> {
                    if (result) {
                        Account.INSTANCE.login();
                    }
                }
        );
        videoLockView.show();
    }
}
