/*
 * Single-method contract for freeing the resources an object holds.
 */
package com.mi.playerlib.callbacks;

public interface Releasable {
    void release();
}
