/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package com.xiaomi.passport.view;

public class PlaceholderStub {
}
