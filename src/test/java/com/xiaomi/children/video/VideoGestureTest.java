/*
 * Sets the stream volume to zero, then drags a finger upward across the player's controller, right
 * of its middle. A volume above zero afterwards shows that the gesture raised it.
 */
package com.xiaomi.children.video;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.children.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play page's player gestures: a drag up on the player's right half turns the volume up. */
@RunWith(RobolectricTestRunner.class)
public class VideoGestureTest extends VideoPageTestBase {

    @Test
    public void aDragUpRightOfTheMiddleTurnsTheVolumeUp() throws Exception {
        VideoPlayerActivity page = openVideo("1001");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        View controller = page.findViewById(R.id.video_view).findViewById(R.id.exo_controller);
        // Six tenths of the width puts the touch right of the middle, and three quarters of the
        // height leaves room to move up.
        float x = controller.getWidth() * 0.6f;
        float y = controller.getHeight() * 0.75f;
        long now = SystemClock.uptimeMillis();
        controller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Five moves, 20 ms apart, each 40 px higher, so the last move is 200 px above the
            // start, where the finger lifts at 120 ms.
            controller.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
        }
        controller.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - 200, 0));

        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
    }
}
