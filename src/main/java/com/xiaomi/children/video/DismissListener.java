/*
 * Clears the controller's VIP tip reference on dismissal, so a later state event can show another
 * tip.
 */
package com.xiaomi.children.video;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

    final AudioPlayerController owner;

    DismissListener(AudioPlayerController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.vipTipDialog = null;
    }
}
