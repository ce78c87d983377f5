/*
 * Turns raw rotation angles from the orientation sensor into portrait or landscape codes, and
 * notifies the listener only when that code flips. A sensor callback is ignored if the host
 * activity is gone, if system auto-rotate is off, if the angle is unknown, or if the angle falls
 * outside a 20-degree window around 0, 90, 180 or 270. The current and last orientation both start
 * as landscape, so the first notification a listener can get is portrait. Callbacks arrive only
 * after the inherited enable() is called.
 */
package com.mi.playerlib.core;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;

import com.mi.playerlib.callbacks.OrientationListener;
import com.mi.playerlib.util.ActivityUtils;

public class OrientationHelper extends OrientationEventListener {
    private Context context;
    private int lastOrientation = OrientationListener.ORIENTATION_LANDSCAPE;
    private int orientation = OrientationListener.ORIENTATION_LANDSCAPE;
    private OrientationListener orientationListener;

    public OrientationHelper(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads the system accelerometer rotation setting. A missing setting is logged and left at 0,
     * which counts as auto-rotate off.
     */
    private boolean isAutoRotateEnabled() {
        boolean isEnabled = false;
        int systemRotation = 0;

        try {
            systemRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(OrientationHelper.class.getSimpleName(), "" + e.getMessage());
        }

        if (systemRotation == 1)
            isEnabled = true;

        return isEnabled;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientationListener(OrientationListener listener) {
        this.orientationListener = listener;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        // The activity is resolved from the stored context on each callback, and a null, destroyed
        // or finishing activity stops processing.
        Activity activity = ActivityUtils.getActivity(context);
        if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (!isAutoRotateEnabled()) {
            return;
        }
        if (rotation == ORIENTATION_UNKNOWN)
            return;

        // Example: an angle of 85 maps to 90 and so to landscape. An angle of 30 falls in no
        // window and returns without touching state, so angles near the diagonals never change the
        // orientation.
        int actual = 0;

        //设置横竖分界限
        if (rotation > 350 || rotation < 10) {
            actual = 0;
        } else if (rotation > 80 && rotation < 100) {
            actual = 90;
        } else if (rotation > 170 && rotation < 190) {
            actual = 180;
        } else if (rotation > 260 && rotation < 280) {
            actual = 270;
        } else {
            return;
        }

        //设置横竖屏逻辑值
        if (actual == 0 || actual == 180) {
            orientation = OrientationListener.ORIENTATION_PORTRAIT;
        } else {
            orientation = OrientationListener.ORIENTATION_LANDSCAPE;
        }

        // 横竖屏状态未改变，不处理
        if (lastOrientation ==  orientation) {
            return;
        }

        if (null != orientationListener) {
            // 发生横竖屏切换时才刷新
            orientationListener.onOrientationChanged(orientation);
        }

        lastOrientation =orientation;
    }
}
