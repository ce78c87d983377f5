package com.xiaomi.children.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.commonlib.http.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** A stop's score goes to the desktop host with its recording, as the voice stop hands it to AiClassModel. */
@RunWith(RobolectricTestRunner.class)
public class AiScoreUploadTest extends StartTestBase {

    @Test
    public void theScoreAndItsRecordingReachTheServer() throws Exception {
        agreedBefore();
        waitForAppStart();
        File recording = new File(app.getCacheDir(), "node7.pcm");
        Files.write(recording.toPath(), new byte[3200]);
        AtomicReference<Resource<JsonElement>> answer = new AtomicReference<>();

        new AiClassModel().submitScore("3001", "1", "node7", 86, 3, recording).observeForever(answer::set);

        waitFor(() -> answer.get() != null && !answer.get().isLoading());
        assertTrue(answer.get().isSuccess());
        contentserver.Call upload = server.lastCall("/api/ertong/ai/upload/score");
        assertEquals("POST", upload.method);
        assertEquals("node7", upload.param("nodeid"));
        assertEquals("86", upload.param("score"));
        assertEquals("3", upload.param("star"));
        assertTrue(upload.body.length > 3200);
    }
}
