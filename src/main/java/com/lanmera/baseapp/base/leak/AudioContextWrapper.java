package com.lanmera.baseapp.base.leak;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context wrapper that serves the audio service from the application context.
 * <p>All other system service requests go to the wrapped base context unchanged.
 */
public class AudioContextWrapper extends ContextWrapper {
    /**
     * Creates a new wrapper around the given base context.
     *
     * @param base The base context to wrap
     */
    AudioContextWrapper(Context base) {
        super(base);
    }

    /**
     * Creates and returns a new audio context wrapper.
     *
     * @param context Base context to wrap
     * @return New AudioContextWrapper instance
     */
    public static ContextWrapper wrap(Context context) {
        return new AudioContextWrapper(context);
    }

    /**
     * Gets a system service, taking the audio service from the application context.
     * <p>For all other service names, delegates to the base context's implementation.
     *
     * @param name Service to retrieve (from Context.*_SERVICE constants)
     * @return Requested system service instance or null if unavailable
     */
    @Override
    public Object getSystemService(String name) {
        // Only the audio service is redirected. Every other name, null included, goes to the base
        // context unchanged.
        if (Context.AUDIO_SERVICE.equals(name)) {
            // The audio manager comes from the application context, so it is bound to that context
            // and not to the wrapped one.
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
