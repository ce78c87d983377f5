package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mi.playerlib.EXOAudioPlayer;
import com.mi.playerlib.PlayerManager;
import com.xiaomi.children.R;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Eye care: with the user center's posture switch on, lying down with the device (the gravity
 * sensor's reading) pauses the playing video behind the alert, and sitting up again resumes it and stops the alert;
 * with the switch off nothing pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class EyeCareTest extends VideoPageTestBase {
    /** Gravity along the screen's axes: lying on the back, the screen facing down; sitting, held upright. */
    private static final float[] LYING = {0f, 0f, -9.8f};
    private static final float[] SITTING = {9.8f, 0f, 0.5f};

    private final Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);

    private void hold(float[] gravityReading, int readings) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < readings; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(gravity).setValues(gravityReading.clone()).build());
        }
    }

    @Test
    public void lyingDownPausesAndSittingUpResumesOnlyWithThePostureSwitchOn() throws Exception {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(gravity);
        PostureDetector.setPostureOpen(app, true); // as the user center's posture switch does
        Router.getInstance().newBuilder("/tv/lean/v?id=1001").go();
        ActivityController<VideoPlayerActivity> page = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup();
        untilPlaying();

        hold(LYING, 10);
        waitFor(() -> PlayerManager.getInstance().getPlayerStatus() == 2);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof EyeCareDialog && alert.isShowing());
        assertEquals(app.getString(R.string.eye_care_posture), ((TextView) alert.findViewById(R.id.textView)).getText().toString());
        hold(SITTING, 1);
        waitFor(() -> PlayerManager.getInstance().getPlayerStatus() == 3);
        assertFalse(alert.isShowing());
        // the alert's sound stops too
        Object detector = ReflectionHelpers.getField(page.get().videoFragment.getDetailController(), "eyeCareHelper");
        EXOAudioPlayer sound = ReflectionHelpers.getField(detector, "mediaPlayer");
        assertFalse(ReflectionHelpers.<SimpleExoPlayer>getField(sound, "player").getPlayWhenReady());

        // the page closed, the switch off: the next page's player goes on (another video, a second on: the router
        // drops a video link within half a second of the last)
        page.destroy();
        PostureDetector.setPostureOpen(app, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        openVideo("1002");
        untilPlaying();
        hold(LYING, 10);
        assertEquals(3, PlayerManager.getInstance().getPlayerStatus());
    }
}
