/*
 * Opens the fragment's combined award dialog when an award GIF ends; the fragment serves as the
 * inner base class's enclosing instance and the dialog's owner.
 */
package com.xiaomi.children.mine.view;

import com.bumptech.glide.load.resource.gif.GifDrawable;

class AwardCallback extends ActiveFragment.AwardGifCallback {
    final ActiveFragment fragment;

    AwardCallback(ActiveFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd2(GifDrawable drawable) {
        fragment.showAwardDialog(getAwardBean());
    }

    @Override
    public void onAnimationStart(GifDrawable drawable) {

    }
}
