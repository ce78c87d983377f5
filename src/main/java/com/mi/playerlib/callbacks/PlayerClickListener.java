/*
 * Click handler that also receives previous and next item clicks.
 */
package com.mi.playerlib.callbacks;

import android.view.View;

public interface PlayerClickListener extends View.OnClickListener {

    void onPreviousClick();

    void onNextClick();
}
