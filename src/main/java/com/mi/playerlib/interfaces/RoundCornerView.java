/*
 * Sets a corner radius and exposes the underlying View.
 */
package com.mi.playerlib.interfaces;

import android.view.View;

public interface RoundCornerView {
    void setRoundCorner(float roundCorner);
    
    View getView();
}
