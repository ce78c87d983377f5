package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.xiaomi.children.R;
import com.xiaomi.children.ai.AiPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import speech.SpeechManagerImplTest;

/**
 * A lesson's voice stop without the microphone: the child declines the app's request, allows the
 * microphone later, and the stop's start button then starts the reading, which is scored and
 * uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AiVoiceStartTest extends AiLessonTestBase {

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theStartButtonStartsTheReadingOnceTheMicrophoneIsAllowed() throws Exception {
        signIn();
        SpeechManagerImplTest.record(SpeechManagerImplTest.voicedTone());
        AiPlayerActivity lesson = openLesson("3001", 2);

        // the stop asks for the microphone; the child declines and the start button shows
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_cancel).performClick();
        View start = lesson.findViewById(R.id.iv_start_voice);
        assertEquals(View.VISIBLE, start.getVisibility());

        // the microphone allowed in the system's settings, then the start button (a second after the
        // last tap, as ClickThrottle takes it)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Thread.sleep(1100);
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> server.lastCall("/api/ertong/ai/upload/score") != null);
        assertTrue(Integer.parseInt(server.lastCall("/api/ertong/ai/upload/score").param("score")) > 0);
    }
}
