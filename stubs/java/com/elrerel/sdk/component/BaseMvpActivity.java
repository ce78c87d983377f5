package com.elrerel.sdk.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrerel.sdk.common.session.Session;
import com.elrerel.sdk.mvp.IPresenter;
import com.elrerel.sdk.mvp.IView;
import com.elrerel.sdk.mvp.Presenter;

/**
 * Stand-in for the payment SDK's screen base (the SDK is not rebuilt): makes the screen's
 * presenter with the payment session and the intent's extras as its arguments, and hands it the
 * screen's lifecycle and results.
 */
public abstract class BaseMvpActivity extends Activity implements IView {
    private Presenter<?> presenter;

    public abstract IPresenter onCreatePresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IPresenter created = onCreatePresenter();
        if (created instanceof BaseMvpPresenter) {
            ((BaseMvpPresenter<?>) created).updateSession(Session.get(this));
        }
        presenter = (Presenter<?>) created;
        presenter.attach(this, getIntent().getExtras(), savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.dispatchPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.dispatchResult(requestCode, resultCode, data == null ? null : data.getExtras());
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
