package speech.capability;

import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.library.thread.Logger2;

/**
 * Registered last: takes the instructions no other capability took, and only logs them.
 */
public class DefaultCapability extends Capability {
    @Override
    public boolean process(Instruction instruction) {
        Logger2.info("DefaultCapability", "unhandled instruction " + instruction.getFullName());
        return true;
    }
}
