/*
 * Final class with one static method that takes a ReleasableModule; its body performs no action.
 */
package com.lanmera.xwebview.alduin;

public final class ModuleReleaser {

    public static void releaseModule(ReleasableModule module) {
        // no-op
    }

}
