/*
 * Forwards each engine error to the speech manager's handler instead of acting on it here.
 */
package speech.capability;

import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.error.AivsError;

import speech.SpeechManagerImpl;

/**
 * The engine's errors, handed on as MSG_ERROR with the AivsError.
 */
public class EventCapability extends Capability {
    private final SpeechManagerImpl.EventHandler handler;

    public EventCapability(SpeechManagerImpl.EventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(AivsError error) {
        // sendToTarget queues the message, so the error is handled later on the handler's looper,
        // not inside this callback.
        handler.obtainMessage(SpeechManagerImpl.EventHandler.MSG_ERROR, error).sendToTarget();
    }
}
