package com.elrerel.sdk.mvp.lifecycle;

import android.os.Bundle;

/** Stand-in for the payment SDK's lifecycle listener (the SDK is not rebuilt): what a presenter hands on of its screen. */
public interface ILifeCycleListener {
    void onResume();

    void onPause();

    void onDestroy();

    /** A result of a screen the listener started (the extras of its data). */
    void handleResult(int requestCode, int resultCode, Bundle data);
}
