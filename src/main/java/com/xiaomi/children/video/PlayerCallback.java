/*
 * Callbacks for player start, stop and onPause2.
 */
package com.xiaomi.children.video;

public interface PlayerCallback {

    void onStart();

    void onStop();

    void onPause2();
}
