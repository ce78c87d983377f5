package com.xiaomi.children.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.eyecare.EyeCareDialog;
import com.xiaomi.children.guardian.eyecare.PostureDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Eye care: the posture switch turned on in the user center while a video page lies below it
 * takes effect when the page plays again; lying down then pauses the video behind the alert.
 */
@RunWith(RobolectricTestRunner.class)
public class EyeCareSwitchTest extends VideoPageTestBase {

    @Test
    public void thePostureSwitchTurnedOnWhileAVideoPageIsOpenTakesEffectWhenItPlaysAgain() throws Exception {
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(gravity);
        PostureDetector.setPostureOpen(app, false);
        Router.getInstance().newBuilder("/tv/lean/v?id=1001").go();
        ActivityController<VideoPlayerActivity> page = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup();
        untilPlaying();

        // the user center over the page, its posture switch turned on, then back to the page
        page.pause().stop();
        PostureDetector.setPostureOpen(app, true);
        page.restart().start().resume();
        untilPlaying();

        // lying on the back, the screen facing down
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[] {0f, 0f, -9.8f}).build());
        }
        waitFor(() -> PlayerManager.getInstance().getPlayerStatus() == 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof EyeCareDialog);
    }
}
