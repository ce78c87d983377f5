/*
 * Takes only Dialog.Finish and turns it into MSG_END on the speech manager's handler.
 */
package speech.capability;

import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.api.common.Instruction;

import speech.SpeechManagerImpl;

/**
 * The dialog's instructions: Dialog.Finish ends the request.
 */
public class NlpCapability extends Capability {
    private final SpeechManagerImpl.EventHandler handler;

    public NlpCapability(SpeechManagerImpl.EventHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(Instruction instruction) {
        // Returning false marks any other instruction as not taken here.
        if (!"Dialog.Finish".equals(instruction.getFullName())) {
            return false;
        }
        handler.obtainMessage(SpeechManagerImpl.EventHandler.MSG_END).sendToTarget();
        return true;
    }
}
