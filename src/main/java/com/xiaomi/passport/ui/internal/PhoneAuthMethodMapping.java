/*
 * Maps each PhoneAuthMethod ordinal to a switch case number: SMS to 1 and PSW to 2. Any other
 * constant keeps 0 and so matches neither case.
 */
package com.xiaomi.passport.ui.internal;

// Ordinal lookup table for switch statements over PhoneAuthMethod
public final class PhoneAuthMethodMapping {
    public static final int[] $SwitchMap$com$xiaomi$passport$ui$internal$PhoneAuthMethod = new int[PhoneAuthMethod.values().length];

    static {
        $SwitchMap$com$xiaomi$passport$ui$internal$PhoneAuthMethod[PhoneAuthMethod.SMS.ordinal()] = 1;
        $SwitchMap$com$xiaomi$passport$ui$internal$PhoneAuthMethod[PhoneAuthMethod.PSW.ordinal()] = 2;
    }
}
