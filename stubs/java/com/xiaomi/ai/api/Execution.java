package com.xiaomi.ai.api;

import java.util.List;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): a request's control
 * context, naming the stages the service skips for it.
 */
public class Execution {
    public enum RequestControlType {
        NLP
    }

    public static class RequestControl {
        private List<RequestControlType> disabled;

        public void setDisabled(List<RequestControlType> disabled) {
            this.disabled = disabled;
        }
    }
}
