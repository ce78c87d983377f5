/*
 * Two callbacks, onShow and onHide, for reporting show and hide changes.
 */
package com.mi.playerlib.interfaces;

public interface ActionListener {
    public void onShow();
    public void onHide();
}
