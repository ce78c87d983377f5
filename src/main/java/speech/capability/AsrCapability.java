/*
 * Maps the recognizer's instructions to messages on the speech manager's handler, so they are
 * dealt with on that handler's looper. Returning true marks an instruction as taken; false leaves
 * it for other capabilities.
 */
package speech.capability;

import android.content.Context;

import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.library.thread.json.JsonUtils;
import com.xiaomi.speech.bean.ExaminationResult;

import speech.SpeechManagerImpl;

/**
 * The recognizer's instructions: StopCapture (the engine heard the end of speech: the recording
 * stops) and RecognizeResult (the examination's JSON, read into an ExaminationResult).
 */
public class AsrCapability extends Capability {
    private final SpeechManagerImpl.EventHandler handler;

    /**
     * context and engine are not kept; only the handler is.
     */
    public AsrCapability(Context context, Engine engine, SpeechManagerImpl.EventHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(Instruction instruction) {
        switch (instruction.getFullName()) {
            case "SpeechRecognizer.StopCapture":
                handler.obtainMessage(SpeechManagerImpl.EventHandler.MSG_STOP).sendToTarget();
                return true;
            case "SpeechRecognizer.RecognizeResult":
                // The payload is cast to String; fromJson gives null when it does not parse, so
                // MSG_RESULT may carry a null result.
                ExaminationResult result = JsonUtils.fromJson((String) instruction.getPayload(), ExaminationResult.class);
                handler.obtainMessage(SpeechManagerImpl.EventHandler.MSG_RESULT, result).sendToTarget();
                return true;
            default:
                return false;
        }
    }
}
