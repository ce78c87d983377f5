/*
 * Declares a single hook for handing a PlayerHost to an implementing object.
 */
package com.xiaomi.children.video;

public interface HostBinder {

    void bindHost(PlayerHost host);
}
