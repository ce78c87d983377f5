package com.elrerel.sdk.mvp;

import android.os.Bundle;

import com.elrerel.sdk.mvp.lifecycle.ILifeCycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment SDK's presenter base (the SDK is not rebuilt): bound to its screen
 * (the view and the screen's arguments), it hands the screen's lifecycle and results on to its
 * listeners until it is released.
 */
public class Presenter<T extends IView> implements IPresenter {
    private final Class<T> viewClass;
    private final List<ILifeCycleListener> listeners = new ArrayList<>();
    private T view;
    private Bundle arguments;

    public Presenter(Class<T> viewClass) {
        this.viewClass = viewClass;
    }

    /** Binds the screen and starts the presenter (the screen's onCreate). */
    public void attach(IView view, Bundle arguments, Bundle savedInstanceState) {
        this.view = viewClass.cast(view);
        this.arguments = arguments == null ? new Bundle() : arguments;
        onInit(savedInstanceState);
    }

    protected void onInit(Bundle savedInstanceState) {
    }

    protected void onRelease() {
    }

    protected T getView() {
        return view;
    }

    protected Bundle getArguments() {
        return arguments;
    }

    protected void addLifeCycleListener(ILifeCycleListener listener) {
        listeners.add(listener);
    }

    /** Throws when the presenter is used outside its screen's life. */
    protected void checkInLifecycle() {
        if (view == null) {
            throw new IllegalStateException("presenter is not attached");
        }
    }

    public void dispatchResume() {
        for (ILifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onResume();
        }
    }

    public void dispatchPause() {
        for (ILifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onPause();
        }
    }

    public void dispatchResult(int requestCode, int resultCode, Bundle data) {
        for (ILifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.handleResult(requestCode, resultCode, data);
        }
    }

    /** The screen is gone: the listeners are destroyed and the presenter released. */
    public void release() {
        for (ILifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onDestroy();
        }
        listeners.clear();
        onRelease();
        view = null;
    }
}
