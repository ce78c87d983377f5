package com.elrerel.sdk.component;

import android.os.Bundle;

import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.mvp.IView;
import com.elrerel.sdk.mvp.Presenter;

/**
 * Base presenter that holds the current session.
 */
public class BaseMvpPresenter<T extends IView> extends Presenter<T> {

    private Session mSession;

    public BaseMvpPresenter(Class<T> viewClass) {
        super(viewClass);
    }

    @Override
    protected void onInit(Bundle extras) {
        // sub class should call super.onInit() first,
        // then add its own initialization.
        super.onInit(extras);
    }

    /**
     * Call when session is updated.
     */
    synchronized void updateSession(Session session) {
        // Both accessors lock this presenter, so getSession sees a session set from another
        // thread.
        mSession = session;
    }

    /**
     * get session object
     */
    protected synchronized Session getSession() {
        // mSession stays null until updateSession has run.
        checkInLifecycle();
        return mSession;
    }

}
