/*
 * Watches the gravity sensor and raises a posture alert, made of a dialog, a sound and a callback,
 * when readings stay outside a fixed box, then withdraws it when a reading comes back inside.
 * start() creates the player, dialog and sensor manager and registers for gravity events,
 * onSensorChanged runs a small state machine on badPostureFrames and alertAllowed, and stop()
 * unregisters and releases everything. The on/off switch is a static field shared by all instances
 * and mirrored in preferences, so start() does nothing while it is off.
 */
package com.xiaomi.children.guardian.eyecare;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mi.playerlib.EXOAudioPlayer;
import com.mi.playerlib.PlayerHelper;
import com.xiaomi.children.R;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.PreferenceUtil;

public class PostureDetector implements SensorEventListener {
    private static final String TAG = "PostureListener";
    private static final String KEY_POSTURE_OPEN = "PostureIsOpen";

    /**
     * Static, so setPostureOpen affects every instance's next start(); each constructor also
     * overwrites it from preferences.
     */
    private static boolean enabled;

    /**
     * Accepted range of the gravity vector in m/s², one pair per axis. A phone lying flat reads
     * about (0, 0, 9.8) and passes; one held upright reads about (0, 9.8, 0) and fails the y
     * bound.
     */
    private static final float X_MIN = -4;
    private static final float X_MAX = 10;
    private static final float Y_MIN = -4;
    private static final float Y_MAX = 4;
    private static final float Z_MIN = -4;
    private static final float Z_MAX = 10;
    private static final int ALERT_FRAMES = 3; // 超过该帧数不舒适时才声明坐姿异常

    private SensorManager sensorManager;
    private Context context;
    private PostureCallback callback;
    private EXOAudioPlayer mediaPlayer;
    private EyeCareDialog dialog;

    private int badPostureFrames;
    private int skipFrames;
    private boolean alertAllowed;

    public PostureDetector(Context context, PostureCallback callback) {
        enabled = isPostureOpen(context);
        this.context = context;
        this.callback = callback;
    }

    public static boolean isPostureOpen(Context context) {
        return PreferenceUtil.getBoolean(context, KEY_POSTURE_OPEN, false);
    }

    public static void setPostureOpen(Context context, boolean open) {
        enabled = open;
        PreferenceUtil.putBoolean(context, KEY_POSTURE_OPEN, open);
    }

    public void start() {
        if (!enabled) return;
        if (mediaPlayer == null) mediaPlayer = EXOAudioPlayer.create();
        if (dialog == null) dialog = new EyeCareDialog(context, context.getString(R.string.eye_care_posture));
        if (sensorManager == null) sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Reset on every start: the first five readings are ignored, the bad streak is empty and
        // an alert may fire.
        badPostureFrames = 0;
        skipFrames = 5;
        alertAllowed = true;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Each resource is released and nulled, so the next start() builds fresh ones.
     */
    public void stop() {
        if (sensorManager != null) { sensorManager.unregisterListener(this); sensorManager = null; }
        if (mediaPlayer != null) { mediaPlayer.release(); mediaPlayer = null; }
        if (dialog != null) { dialog.cancel(); dialog = null; }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (skipFrames > 0) { skipFrames--; return; }
        float[] values = event.values;
        boolean valid = X_MIN <= values[0] && values[0] <= X_MAX && Y_MIN <= values[1] && values[1] <= Y_MAX && Z_MIN <= values[2] && values[2] <= Z_MAX;
        if (valid) {
            badPostureFrames = 0;
            // alertAllowed is false only while an alert is showing, so recovery fires once per
            // alert and not on every good reading.
            if (!alertAllowed) {
                callback.onPostureRecovered();
                alertAllowed = true;
                dialog.cancel();
                mediaPlayer.pause();
            }
        } else {
            // The counter resets on the third consecutive bad reading whether or not an alert
            // fires, so when the player-status check blocks the alert, the next attempt needs
            // three more bad readings.
            if (++badPostureFrames >= ALERT_FRAMES) {
                badPostureFrames = 0;
                if (alertAllowed && PlayerHelper.getPlayerStatus2() != 2) {
                    callback.onPostureAlert();
                    alertAllowed = false;
                    dialog.show();
                    mediaPlayer.play("file:///android_asset/alert_posture.mp3");
                }
            }
        }
        Logger2.debug(TAG, "x: " + values[0] + ", y: " + values[1] + ", z: " + values[2] + ";");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface PostureCallback {
        void onPostureAlert();
        void onPostureRecovered();
    }
}
