/*
 * Empty interface; a type tags itself by implementing it.
 */
package com.mi.playerlib.interfaces;

public interface PlayerMarker {
}
