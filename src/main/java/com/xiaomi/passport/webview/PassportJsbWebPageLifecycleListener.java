/*
 * Callbacks for a web page's load start and finish and for its host's resume and destroy; it is
 * Parcelable, so listeners can be passed in a Parcel.
 */
package com.xiaomi.passport.webview;

import android.os.Parcelable;

public interface PassportJsbWebPageLifecycleListener extends Parcelable {

    void onPageStarted();

    void onPageFinished();

    void onResume();

    void onDestroy();
}
