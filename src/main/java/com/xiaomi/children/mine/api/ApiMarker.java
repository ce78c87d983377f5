/*
 * Empty marker interface with no methods, so implementing it adds no behavior.
 */
package com.xiaomi.children.mine.api;

public interface ApiMarker {
}
