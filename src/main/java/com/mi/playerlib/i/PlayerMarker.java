package com.mi.playerlib.i;

/**
 * Declares no methods, so implementing it adds no behaviour.
 */
public interface PlayerMarker {
}
