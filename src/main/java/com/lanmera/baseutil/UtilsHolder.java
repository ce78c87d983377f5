/*
 * Declares a class with no members that other code cannot instantiate, because its only
 * constructor is private.
 */
package com.lanmera.baseutil;

public class UtilsHolder {
    private UtilsHolder() { }

}
