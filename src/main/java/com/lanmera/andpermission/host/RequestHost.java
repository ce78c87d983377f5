/*
 * Abstracts launching activities, with or without a request code, and supplying a Context.
 */
package com.lanmera.andpermission.host;

import android.content.Context;
import android.content.Intent;

public interface RequestHost {

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    Context getContext();
}
