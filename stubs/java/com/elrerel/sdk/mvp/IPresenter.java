package com.elrerel.sdk.mvp;

/** Stand-in for the payment SDK's MVP presenter contract (the SDK is not rebuilt). */
public interface IPresenter {
}
