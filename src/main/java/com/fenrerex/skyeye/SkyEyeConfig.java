/*
 * Bundles the memory-monitor, frame-rate and trace settings that SkyEyeEnv hands to its
 * subsystems. The Builder collects whichever of the three the caller sets, and build fills any
 * left unset with that type's default-built config, so the getters never return null.
 */
package com.fenrerex.skyeye;

import com.fenrerex.skyeye.fps.FpsConfig;
import com.fenrerex.skyeye.memory.monitor.MonitorConfig;
import com.fenrerex.skyeye.trace.TraceConfig;

public class SkyEyeConfig {

    private MonitorConfig memoryConfig;

    private FpsConfig fpsConfig;

    private TraceConfig traceConfig;

    public FpsConfig getFpsConfig() {
        return fpsConfig;
    }

    public MonitorConfig getMemoryConfig() {
        return memoryConfig;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }

    private SkyEyeConfig(Builder builder){
        // A setter given null also lands here, which yields the default rather than null.
        memoryConfig = builder.memoryConfig == null ? new MonitorConfig.Builder().build() : builder.memoryConfig;
        fpsConfig = builder.fpsConfig == null ? new FpsConfig.Builder().build() : builder.fpsConfig;
        traceConfig = builder.traceConfig == null ? new TraceConfig.Builder().build() : builder.traceConfig;
    }

    public static class Builder {

        private MonitorConfig memoryConfig;

        private FpsConfig fpsConfig;

        private TraceConfig traceConfig;

        public Builder(){}

        /**
         * Each call builds a new config from the Builder's current values; configs built from one
         * Builder share the same sub-config objects.
         */
        public SkyEyeConfig build(){
            return new SkyEyeConfig(this);
        }

        public Builder setFpsConfig(FpsConfig fpsConfig) {
            this.fpsConfig = fpsConfig;
            return this;
        }

        public Builder setMemoryConfig(MonitorConfig memoryConfig) {
            this.memoryConfig = memoryConfig;
            return this;
        }

        public Builder setTraceConfig(TraceConfig traceConfig) {
            this.traceConfig = traceConfig;
            return this;
        }
    }
}
