/*
 * Builds login prompts around CustomAlertDialog and the parent-verification popup. A confirmed
 * prompt calls Account.INSTANCE.login() either directly or once the popup reports success.
 */
package com.xiaomi.children.account;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.view.viewholder.MathLockView;
import com.xiaomi.children.R;
import com.xiaomi.children.parentcheck.ParentVerifyPopup;
import com.xiaomi.feature.account.Account;

public class LoginDialogs {

    /**
     * Passes R.string.to_login as the title and no confirm listener, so confirming logs in
     * directly.
     */
    public static CustomAlertDialog showLoginDialog(Context context,
                                                    @StringRes Integer content,
                                                    CustomAlertDialog.ButtonCallback callback) {
        return createAlertDialog(context, content, R.string.to_login, callback, null);
    }

    /**
     * Like showLoginDialog but with the caller's title; there is still no confirm listener, so
     * confirming logs in directly.
     */
    public static CustomAlertDialog showLoginDialogWithTitle(Context context,
                                                             @StringRes Integer content,
                                                             @StringRes Integer title,
                                                             CustomAlertDialog.ButtonCallback callback) {
        return createAlertDialog(context, content, title, callback, null);
    }

    /**
     * A null title or message becomes an empty string. The cancel and confirm texts are fixed, and
     * setCancelable2(false) is applied. The method returns the dialog from create().
     */
    public static CustomAlertDialog createAlertDialog(Context context, @StringRes Integer message,
                                                      @StringRes Integer title,
                                                      CustomAlertDialog.ButtonCallback callback,
                                                      View.OnClickListener onConfirmListener) {
        return new CustomAlertDialog.Builder(context)
                .setTitle(title != null ? context.getString(title) : "")
                .setMessage(message != null ? context.getString(message) : "")
                .setCancelText(context.getString(R.string.mine_birthday_dialog_cancel))
                .setConfirmText(context.getString(R.string.vip_login))
                .setCancelable2(false)
                .setCallback(new CustomAlertDialog.ButtonCallback() {
                    @Override
                    public void cancel() {
                        if (callback != null) {
                            callback.cancel();
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // onConfirmListener is never called; only whether it is non-null matters,
                        // and it chooses the parent-check path.
                        if (onConfirmListener != null) {
                            // Add kid lock.
                            MathLockView dialog = new ParentVerifyPopup(context);
                            // Login runs only when the check passes, but callback.onConfirm below
                            // fires right after show, without waiting for the result.
                            dialog.setListener(ok -> {
                                if (ok) {
                                    Account.INSTANCE.login();
                                }
                            });
                            dialog.show();
                            if (callback != null) {
                                callback.onConfirm();
                            }
                        } else {
                            Account.INSTANCE.login();
                            if (callback != null) {
                                callback.onConfirm();
                            }
                        }
                    }
                })
                .create();
    }

    public static void showLoginGuide(Context context) {
        // The same parent check as the confirm path above, shown without an alert dialog before
        // it.
        MathLockView dialog = new ParentVerifyPopup(context);
        dialog.setListener(ok -> {
            if (ok) {
                Account.INSTANCE.login();
            }
        });
        dialog.show();
    }
}
