package com.xiaomi.ai.api.common;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): an instruction of the
 * engine's reply ("SpeechRecognizer.StopCapture", "SpeechRecognizer.RecognizeResult" with the
 * result as JSON, "Dialog.Finish").
 */
public class Instruction {
    private final String fullName;
    private final Object payload;

    public Instruction(String fullName, Object payload) {
        this.fullName = fullName;
        this.payload = payload;
    }

    public String getFullName() {
        return fullName;
    }

    public Object getPayload() {
        return payload;
    }
}
