/*
 * Pluggable way to start a routed Intent: tryStart reports the result as a boolean and may throw
 * ActivityNotFoundException or SecurityException to the caller.
 */
package com.lanmera.xrouter.android.intent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.request.RouteContext;

public interface IntentStarter {
    boolean tryStart(@NonNull RouteContext context,@NonNull Intent intent)
            throws ActivityNotFoundException, SecurityException;
}
