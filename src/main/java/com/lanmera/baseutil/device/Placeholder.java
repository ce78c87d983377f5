/*
 * Empty class with a private constructor; no instance can be created.
 */
package com.lanmera.baseutil.device;

public class Placeholder {
    private Placeholder() {
    }
}
