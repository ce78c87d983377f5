package com.xiaomi.ai.android.capability;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.error.AivsError;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): what a capability
 * registered on the engine is handed: each instruction of a reply, offered to the capabilities
 * in the order of registration until one takes it (true), and each error.
 */
public abstract class Capability {
    public boolean process(Instruction instruction) {
        return false;
    }

    public void onError(AivsError error) {
    }
}
