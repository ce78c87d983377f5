/*
 * Declares an empty interface with no methods or constants.
 */
package com.xiaomi.children.mine.api;

public interface MineApiMarker {

}
