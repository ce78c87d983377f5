/*
 * Lifecycle contract for a SkyEye feature; package-private methods restrict implementations to
 * this package.
 */
package com.fenrerex.skyeye;

import android.app.Application;

public abstract class SkyEyeModule {

    abstract void init(Application application);

    abstract void setEnabled(boolean enabled);

    abstract void start();

    abstract void stop();

}
