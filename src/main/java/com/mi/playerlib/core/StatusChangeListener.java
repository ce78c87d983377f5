/*
 * Callback receiving the previous and new player status codes on a status change.
 */
package com.mi.playerlib.core;

public interface StatusChangeListener {

    void onStatusChanged(int preStatus, int currentStatus);
}
