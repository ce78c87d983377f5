/*
 * Callbacks fired when something is shown or hidden.
 */
package com.mi.playerlib.callbacks;

public interface VisibilityListener {

    void onShow();

    void onHide();
}
