package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.xiaomi.children.R;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import contentserver.Call;
import speech.SpeechManagerImplTest;

/**
 * A lesson's voice stop: the child's reading (the recorder's audio) goes to the speech engine (the stand-in), the
 * stop shows the score, and the score with its recording is uploaded to the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class AiVoiceStopTest extends AiLessonTestBase {

    @After
    public void clearSource() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theReadingIsScoredAndItsScoreUploaded() throws Exception {
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 0.6 s of a voice-loud tone, then the end of the recording (a read of 0)
        short[] tone = SpeechManagerImplTest.voicedTone();
        SpeechManagerImplTest.record(tone);

        openLesson("3001", 2);

        waitFor(() -> server.lastCall("/api/ertong/ai/upload/score") != null);
        Call upload = server.lastCall("/api/ertong/ai/upload/score");
        assertEquals("POST", upload.method);
        assertEquals("3001", upload.param("id"));
        assertEquals("2011", upload.param("nodeid"));
        assertEquals("2", upload.param("ci"));
        assertTrue(Integer.parseInt(upload.param("score")) > 0);
        assertTrue(Integer.parseInt(upload.param("star")) >= 1);
        // the multipart body carries the stop's recording (a WAV of the tone), as a named form field
        assertTrue(upload.body.length > 44 + 2 * tone.length);
        assertTrue(new String(upload.body, StandardCharsets.ISO_8859_1)
                .contains("Content-Disposition: form-data; name=\"file\"; filename=\""));
    }
}
