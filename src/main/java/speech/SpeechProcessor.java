/*
 * Runs one spoken evaluation at a time against the engine. startAudioInput posts a Recognize event
 * in the oral-examination scenario, with the reference text and NLP disabled. It then starts an
 * AudioRecordThread that records 16 kHz mono 16-bit PCM, converts each chunk to little-endian
 * bytes, posts it to the engine and copies it to an AudioUploader when one exists. stopAudioInput,
 * or the private cancelSpeech, interrupts that thread and posts a finish or cancel event tied to
 * the last event id. Shared state is guarded by the instance lock, which the recorder also takes
 * for each chunk; nothing starts until init has supplied an engine.
 */
package speech;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.ai.api.Execution;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.library.thread.Logger2;
import speech.uploader.AudioUploader;

import java.util.LinkedList;
import java.util.List;

public class SpeechProcessor {

    private static final String TAG = "SpeechProcessorImpl";

    /**
     * Read by startAudioInput; upload is enabled only when it is non-empty.
     */
    private String sessionId;
    /**
     * Id of the last accepted Recognize event, which the finish and cancel events reference.
     */
    private String eventId;

    private Engine engine;
    private Context context;
    private AudioUploader audioUploader;
    private SpeechManagerImpl.EventHandler handler;
    /**
     * The current recorder; an older thread compares itself with this field and stops posting once
     * it is no longer current.
     */
    private AudioRecordThread audioThread;

    class AudioRecordThread extends Thread {
        private static final int SAMPLE_RATE = 16000;
        AudioRecord audioRecord;

        /**
         * Converts the first size samples to little-endian bytes, two per sample: 0x1234 becomes
         * 0x34 then 0x12, and -2 (0xFFFE) becomes 0xFE then 0xFF.
         */
        private byte[] shortsToBytes(final short[] shorts, final int size) {
            final byte[] bytes = new byte[size * 2];

            for (int i = 0; i < size; ++i) {
                final int index = i * 2;
                bytes[index + 1] = (byte) (shorts[i] >> 8);
                bytes[index] = (byte) (shorts[i] >> 0);
            }

            return bytes;
        }

        @Override
        public void run() {
            Logger2.debug(TAG, "AudioRecordThread: begin");
            try {
                // A negative error value here makes the AudioRecord constructor throw. That
                // exception is caught below with audioRecord still null, so nothing is posted.
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                // An uninitialised recorder still reaches the finally block, where stop throws an
                // IllegalStateException that is caught there; release and the end marker follow.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    Logger2.info(TAG, "AudioRecordThread: invalid AudioRecord state=" + audioRecord.getState());
                    return;
                }
                audioRecord.startRecording();
                short[] buffer = new short[bufferSize];
                byte[] encodeBuffer;
                while (true) {
                    // Interrupts are checked both before and after the blocking read, so a chunk
                    // read while stopping is dropped.
                    if (Thread.interrupted()) {
                        break;
                    }

                    // read returns the number of shorts read; zero or a negative error code ends
                    // recording.
                    int readSize = audioRecord.read(buffer, 0, bufferSize);
                    if (readSize <= 0) {
                        Logger2.info(TAG, "AudioRecordThread: read size <=0");
                        break;
                    }

                    if (Thread.interrupted()) {
                        break;
                    }
                    encodeBuffer = shortsToBytes(buffer, readSize);

                    // Takes the same lock as start and stop, so a chunk is posted only while this
                    // thread is still the current recorder.
                    synchronized (SpeechProcessor.this) {
                        if (audioThread != this) {
                            break;
                        }
                        // A refused chunk ends recording; the end marker still follows in the
                        // finally block.
                        if (!engine.postData(encodeBuffer, 0, encodeBuffer.length, false)) {
                            Logger2.info(TAG, "AudioRecordThread: postData failed");
                            break;
                        }
                        // 音频上传
                        if (audioUploader != null) {
                            audioUploader.write(encodeBuffer);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info(TAG, "AudioRecordThread: Exception");
            } finally {
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    audioRecord.release();
                    audioRecord = null;
                    // End-of-stream marker. It is sent only when an AudioRecord was created, so a
                    // constructor failure posts nothing, and only when no newer recording started.
                    synchronized (SpeechProcessor.this) {
                        // audioThread is null after stopAudioInput or cancelSpeech, so the marker
                        // also follows those calls.
                        if (audioThread == this || audioThread == null) {
                            engine.postData(null, 0, 0, true);
                        }
                    }
                }

                Logger2.debug(TAG, "AudioRecordThread: end");
            }
        }
    }

    /**
     * Runs under the lock from startAudioInput. If the event is refused, it sends MSG_ERROR with
     * CODE_POST_FAILED and returns false so no recorder starts. On success it stores the event id
     * and sends MSG_LISTENING.
     */
    private boolean startEvaluation(String referText) {
        Logger2.info(TAG, "startSpeechEvaluation");

        Execution.RequestControl requestControl = new Execution.RequestControl();
        List<Execution.RequestControlType> disabled = new LinkedList<Execution.RequestControlType>();
        disabled.add(Execution.RequestControlType.NLP);
        requestControl.setDisabled(disabled);

        SpeechRecognizer.Recognize recognizePayload = new SpeechRecognizer.Recognize();
        SpeechRecognizer.RecognizeScenario recognizeScenario = new SpeechRecognizer.RecognizeScenario();
        recognizeScenario.setType(SpeechRecognizer.RecognizeScenarioType.ORAL_EXAMINATION);
        SpeechRecognizer.OralExaminationParam oralExaminationParam = new SpeechRecognizer.OralExaminationParam(referText);
        recognizeScenario.setOralExaminationParam(oralExaminationParam);
        recognizePayload.setScenario(recognizeScenario);
        Event recognizeEvent = APIUtils.buildEvent(recognizePayload);
        recognizeEvent.addContext(APIUtils.buildContext(requestControl));
        if (!engine.postEvent(recognizeEvent)) {
            Logger2.info(TAG, "startSpeechEvaluation: postEvent failed");
            SpeechError.ClientError error = SpeechError.newClientError(SpeechError.ClientError.CODE_POST_FAILED, "startSpeechEvaluation: postEvent failed");
            handler.obtainMessage(SpeechManagerImpl.EventHandler.MSG_ERROR, error).sendToTarget();
            return false;
        }
        eventId = recognizeEvent.getId();
        handler.obtainMessage(SpeechManagerImpl.EventHandler.MSG_LISTENING).sendToTarget();
        return true;
    }

    private void cancelSpeech() {
        // Mirrors stopAudioInput but posts a Cancel event instead of RecognizeStreamFinished.
        synchronized (this) {
            if (engine != null && audioThread != null) {
                audioThread.interrupt();
                audioThread = null;
                // 音频上传
                if (audioUploader != null) {
                    audioUploader.stop();
                    audioUploader = null;
                }
                Event cancelEvent = APIUtils.buildEvent(new SpeechRecognizer.Cancel(), null, eventId);
                engine.postEvent(cancelEvent);
            }
        }
    }


    /**
     * Called by SpeechManagerImpl each time it creates an engine; it swaps the references but
     * leaves any running recorder alone.
     */
    public void init(Context ctx, Engine eng, SpeechManagerImpl.EventHandler handle) {
        synchronized (this) {
            this.context = ctx;
            this.engine = eng;
            this.handler = handle;
        }
    }

    /**
     * Takes effect at the next startAudioInput.
     */
    public void setSessionId(String sid) {
        this.sessionId = sid;
    }


    /**
     * Interrupts any running engine request and any old recorder before posting a new event. The
     * new recorder starts only after the event is accepted, and after the uploader, so that it keeps
     * the first chunk too. Audio is also uploaded only when a non-empty session id is set, and an
     * existing uploader is reused.
     */
    public void startAudioInput(String referText) {
        Logger2.info(TAG, "startAudioInput");
        synchronized (this) {
            if (engine != null) {
                engine.interrupt();
                if (audioThread != null) {
                    audioThread.interrupt();
                    audioThread = null;
                }
                // If the event is refused, the old recorder has already been interrupted and
                // audioThread is null. The old recorder therefore posts its end marker, and no new
                // recorder starts.
                if (!startEvaluation(referText)) {
                    return;
                }
                if (!TextUtils.isEmpty(sessionId)) {
                    if (audioUploader == null) {
                        audioUploader = new AudioUploader(context);
                    }
                    audioUploader.start(sessionId);
                }
                audioThread = new AudioRecordThread();
                audioThread.start();
            }
        }
    }

    public void stopAudioInput() {
        Logger2.info(TAG, "stopAudioInput");
        synchronized (this) {
            // Does nothing when no recorder is running, so repeated calls post one finish event.
            // The uploader is stopped and dropped, so the next upload gets a new one.
            if (engine != null && audioThread != null) {
                audioThread.interrupt();
                audioThread = null;
                // 音频上传
                if (audioUploader != null) {
                    audioUploader.stop();
                    audioUploader = null;
                }
                Event recognizeFinishedEvent = APIUtils.buildEvent(new SpeechRecognizer.RecognizeStreamFinished(), null, eventId);
                engine.postEvent(recognizeFinishedEvent);
            }
        }
    }
}
