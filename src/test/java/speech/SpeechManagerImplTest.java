/*
 * Runs SpeechManagerImpl against the Robolectric AudioRecord shadow, which plays the test's
 * samples as the microphone. The listener appends each callback's name to heard and keeps the
 * latest result and error, so both the order of callbacks and their content can be checked. The
 * test first lets an empty recording fail, then plays 0.6 s of tone under a session id and checks
 * the word scores and the WAV file kept for it.
 */
package speech;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.speech.bean.ExaminationResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import speech.uploader.ScoreFiles;

/**
 * A voice stop's evaluation: the recording (the AudioRecord shadow's source) goes to the engine,
 * which scores it against the text and the recording is kept for the score upload; a recording
 * without audio is the engine's error.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechManagerImplTest extends StartTestBase {
    /**
     * Callback names in arrival order over both attempts; compared whole at the end, so the first
     * attempt's entries stay in it.
     */
    private final List<String> heard = new ArrayList<>();
    private ExaminationResult result;
    private SpeechError error;

    private final SpeechListener listener = new SpeechListener() {
        @Override
        public void onResult(ExaminationResult examinationResult) {
            heard.add("result");
            result = examinationResult;
        }

        @Override
        public void onError(SpeechError speechError) {
            heard.add("error");
            error = speechError;
        }

        @Override
        public void onListening() {
            heard.add("listening");
        }

        @Override
        public void onEnd() {
            heard.add("end");
        }

        @Override
        public void onStop() {
            heard.add("stop");
        }

        @Override
        public void onReady() {
            heard.add("ready");
        }
    };

    @After
    public void clearSource() {
        // The source is static on the shadow, so it is cleared after each test and cannot feed the
        // next one.
        ShadowAudioRecord.clearSource();
    }

    /** 0.6 s of a voice-loud tone: about two words' length of reading. */
    public static short[] voicedTone() {
        // 9600 samples at 16000 per second make 0.6 s; the amplitude 4000 keeps the 440 Hz sine
        // well inside the short range.
        short[] tone = new short[9600];
        for (int i = 0; i < tone.length; i++) {
            // The expression is double from 2 * Math.PI on, so i / 16000 is not cut by integer
            // division.
            tone[i] = (short) (4000 * Math.sin(2 * Math.PI * 440 * i / 16000));
        }
        return tone;
    }

    /** Plays the samples to the recorder, then ends the recording (a read of 0). */
    public static void record(short[] samples) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Hands over at most what remains, so once position reaches the end every read
                // returns 0; for example 9600 samples read 4096 at a time give 4096, 4096, 1408
                // and then 0.
                int size = Math.min(sizeInShorts, samples.length - position);
                System.arraycopy(samples, position, audioData, offsetInShorts, size);
                position += size;
                return size;
            }
        });
    }

    @Test
    public void aReadingIsScoredFromItsAudioAndKeptAndNoAudioIsAnError() throws Exception {
        agreedBefore();
        waitForAppStart();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpeechManagerImpl manager = new SpeechManagerImpl();
        manager.init("release", activity);
        manager.setOnEventListener(listener);
        waitFor(manager::isEngineReady);

        // An empty source: the very first read returns 0.
        record(new short[0]);
        manager.startSpeech("I like apples");
        waitFor(() -> error != null);
        assertEquals(Engine.ERROR_NO_AUDIO, error.code);

        // about two of the three words' length
        short[] tone = voicedTone();
        record(tone);
        // The session id names the kept audio file looked up below.
        manager.setSessionId("node7");
        manager.startSpeech("I like apples");
        waitFor(() -> heard.contains("end"));

        // The empty recording gives only listening and error; the voiced one runs through result,
        // ready and end.
        assertEquals(Arrays.asList("listening", "error", "listening", "result", "ready", "end"), heard);
        assertEquals(3, result.words.size());
        assertEquals(1, result.words.get(2).skipped);
        assertEquals(62, result.getAverageScore());
        File audio = ScoreFiles.getAudioFile("node7", activity);
        // 16-bit mono WAV: a 44-byte header plus 2 bytes per sample, so 44 + 2 * 9600 = 19244
        // bytes in all, with 19200 in the data size field.
        waitFor(() -> audio.length() == 44 + 2 * tone.length && dataSize(audio) == 2 * tone.length);
    }

    /**
     * Reads the data size at byte 40 of a 44-byte WAV header; it is little-endian while readInt is
     * big-endian, hence reverseBytes. Any read error gives -1, so the check stays false instead of
     * throwing.
     */
    private static int dataSize(File wav) {
        try (RandomAccessFile file = new RandomAccessFile(wav, "r")) {
            file.seek(40);
            return Integer.reverseBytes(file.readInt());
        } catch (Exception e) {
            return -1;
        }
    }
}
