package com.lanmera.andpermission;

/**
 * Handed to a RationaleListener: resume() goes on with the request, cancel() gives it up (the
 * listener then hears onFailed).
 */
public interface Rationale {

    void cancel();

    void resume();
}
