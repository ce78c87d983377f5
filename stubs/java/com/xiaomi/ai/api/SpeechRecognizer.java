package com.xiaomi.ai.api;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): the payloads of the
 * recognizer's events (a recognition request, its stream's end, its cancel).
 */
public class SpeechRecognizer {
    public enum RecognizeScenarioType {
        ORAL_EXAMINATION
    }

    public static class OralExaminationParam {
        private final String referText;

        public OralExaminationParam(String referText) {
            this.referText = referText;
        }

        public String getReferText() {
            return referText;
        }
    }

    public static class RecognizeScenario {
        private RecognizeScenarioType type;
        private OralExaminationParam oralExaminationParam;

        public void setType(RecognizeScenarioType type) {
            this.type = type;
        }

        public void setOralExaminationParam(OralExaminationParam oralExaminationParam) {
            this.oralExaminationParam = oralExaminationParam;
        }

        public OralExaminationParam getOralExaminationParam() {
            return oralExaminationParam;
        }
    }

    public static class Recognize {
        private RecognizeScenario scenario;

        public void setScenario(RecognizeScenario scenario) {
            this.scenario = scenario;
        }

        public RecognizeScenario getScenario() {
            return scenario;
        }
    }

    public static class RecognizeStreamFinished {
    }

    public static class Cancel {
    }
}
