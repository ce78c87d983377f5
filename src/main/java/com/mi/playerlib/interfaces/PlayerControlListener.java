/*
 * Click listener that also receives play, next, previous and close button callbacks.
 */
package com.mi.playerlib.interfaces;

import android.view.View;

public interface PlayerControlListener extends View.OnClickListener {
   void onPlayClick();
   void onNextClick();
   void onPreviousClick();
   void onCloseClick();
}
