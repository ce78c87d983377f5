package com.lanmera.xrouter.android.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.NavigationContext;
import com.lanmera.xrouter.android.core.RouteLog;
import com.lanmera.xrouter.android.target.ActivityProvider;
import com.lanmera.xrouter.android.target.IntentStarter;

/**
 * Starts the intents of activity routes: for a result when the request has a request code and an
 * activity to start from (the navigation's, else the registered provider's), otherwise as a new
 * task from a non-activity context.
 */
public class ActivityLauncher implements IntentStarter {
    public static final ActivityLauncher INSTANCE = new ActivityLauncher();

    private ActivityProvider activityProvider;

    private ActivityLauncher() {
    }

    public void setActivityProvider(ActivityProvider provider) {
        this.activityProvider = provider;
    }

    /** 200 when started, 404 when no activity takes the intent, 403 when it may not be started. */
    public int startActivity(@NonNull NavigationContext navigationContext, @NonNull Intent intent) {
        try {
            return startIntent(navigationContext, intent) ? 200 : 500;
        } catch (ActivityNotFoundException e) {
            RouteLog.error(e);
            return 404;
        } catch (SecurityException e) {
            RouteLog.error(e);
            return 403;
        }
    }

    @Override
    public boolean startIntent(@NonNull NavigationContext from, @NonNull Intent intent) {
        Context context = from.getContext();
        if (!(context instanceof Activity) && activityProvider != null && activityProvider.getActivity() != null) {
            context = activityProvider.getActivity();
        }
        int requestCode = from.getRequest().getInt(IntentKeys.REQUEST_CODE, -1);
        if (from.getRequest().getBoolean(IntentKeys.NO_ANIMATION, false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }
}
