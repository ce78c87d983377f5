/*
 * Receives a player status change as previous and current status values.
 */
package com.mi.playerlib.j;

public interface StatusListener {
    void onStatusChanged(int previousStatus,int curentStatus);
}
