package com.xiaomi.ai.android.impl;

import android.app.Activity;

import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.android.core.Engine;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): the capability that
 * signs a user in on the activity. The stand-in engine starts on the anonymous credentials of its
 * config, so it takes no instruction.
 */
public class OAuthCapabilityImpl extends Capability {
    public OAuthCapabilityImpl(Activity activity, Engine engine, int[] scopes) {
    }
}
