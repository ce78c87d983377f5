/*
 * Turns raw sensor angles into PORTRAIT or LANDSCAPE and calls the OrientationListener only when
 * that result changes. A reading is dropped while the host activity is missing, destroyed or
 * finishing, while system auto-rotate is off, when the angle is unknown, or when it lies outside
 * the bands within 10 degrees of 0, 90, 180 and 270.
 */
package com.mi.playerlib.j;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;

import com.mi.playerlib.interfaces.OrientationListener;
import com.mi.playerlib.util.ActivityUtils;

/**
 * 横竖屏 滑动角度
 *
 *
 */
public class OrientationDetector extends OrientationEventListener {
    private Context context;
    /**
     * Last value reported; starting at LANDSCAPE means a first LANDSCAPE reading is not reported
     * but a first PORTRAIT one is.
     */
    private int previousOrientation = OrientationListener.LANDSCAPE;
    private int currentOrientation = OrientationListener.LANDSCAPE;
    
    private OrientationListener listener;

    public OrientationDetector(Context context) {
        super(context);
        this.context = context;
    }
    
    private boolean isAutoRotateEnabled() {
        // Stays 0 if the setting is missing, which counts as auto-rotate off.
        int rotateInfo = 0;
        try {
            rotateInfo = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(OrientationDetector.class.getSimpleName(), e.getMessage() + "");
        }
        //if rotateInfo==1 自动旋转打开
        return 1 == rotateInfo;
    }
    
    public int getCurrentOrientation() {
        return currentOrientation;
    }
    
    public void setOrientationListener(OrientationListener listener) {
        this.listener = listener;
    }
    
    /**
     * 设置回调方向
     *
     */
    @Override
    public void onOrientationChanged(int orientation) {
        int tempOrientation = 0;
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        //判断系统是否开启自动旋转
        if (!isAutoRotateEnabled()) {
            return;
        }
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN.
        if (orientation == -1) {
            //手机平放时，检测不到有效的角度
            return;
        }
        //只检测是否有四个角度的改变
        if (orientation > 350 || orientation < 10) {
            //0度
            tempOrientation = 0;
        } else if (orientation > 80 && orientation < 100) {
            //90度
            tempOrientation = 90;
        } else if (orientation > 170 && orientation < 190) {
            //180度
            tempOrientation = 180;
        } else if (orientation > 260 && orientation < 280) {
            //270度
            tempOrientation = 270;
        } else {
            // Bounds are exclusive, so readings of 10, 45 or 80 are ignored and the state holds
            // until the device is near a right angle.
            return;
        }
        // 0 and 180 (upright, as the phone's natural orientation) map to PORTRAIT, and 90 and 270
        // to LANDSCAPE. For example, 95 falls in the 90 band and gives LANDSCAPE.
        if (tempOrientation == 0 || tempOrientation == 180) {
            currentOrientation = OrientationListener.PORTRAIT;
        } else {
            currentOrientation = OrientationListener.LANDSCAPE;
        }
        //检测方向是否变化
        if(previousOrientation==currentOrientation){
            // For example, 85 then 95 both give LANDSCAPE, so the second reading stops here.
            return;
        }
        //目前只处理竖屏和横屏
        if (listener != null) {
            listener.onOrientation(currentOrientation);
        }
        // Updated even with no listener set, so later changes are still measured from this value.
        previousOrientation = currentOrientation;
    }
    
}
