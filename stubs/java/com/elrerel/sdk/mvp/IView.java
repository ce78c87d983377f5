package com.elrerel.sdk.mvp;

/** Stand-in for the payment SDK's MVP view contract (the SDK is not rebuilt): a screen a presenter drives. */
public interface IView {
}
