package com.fenrerex.skyeye.trace.tracer;

import com.fenrerex.skyeye.trace.TraceConfig;

/**
 * Holds the trace configuration that SkyEyeEnv.init hands over; a default (off) one until then.
 */
public class TraceConfigurator {

    private static final TraceConfigurator INSTANCE = new TraceConfigurator();

    private volatile TraceConfig config = new TraceConfig.Builder().build();

    public static TraceConfigurator getInstance() {
        return INSTANCE;
    }

    public TraceConfig getConfig() {
        return config;
    }

    public void setConfig(TraceConfig config) {
        this.config = config;
    }
}
