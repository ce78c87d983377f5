/*
 * Declares no methods, so a type implementing it gains no behavior.
 */
package com.xiaomi.passport.view;

public interface MarkerInterface {
}
