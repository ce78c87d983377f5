/*
 * Holds three identifier strings delivered through the MdidSdk callback. init starts the SDK via
 * MdidSdkHelper with this singleton as listener, and OnSupport later stores the supplier's values
 * in static fields that the static getters read. Until that callback runs, each getter returns an
 * empty string.
 */
package com.xiaomi.commonlib.stats;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class IdentifierManager implements IIdentifierListener{
    private static String oaid = "";
    private static String vaid = "";
    private static String aaid = "";

    private int initSdkHelper(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int initSdkInstance(Context context) {
        MdidSdk mdidSdk = new MdidSdk();
        return mdidSdk.InitSdk(context, this);
    }

    public static String getAaid() {
        return aaid;
    }

    public static IdentifierManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getVaid() {
        return vaid;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        // Null values are stored as empty strings, and a null supplier leaves earlier values
        // untouched.
        oaid = idSupplier.getOAID() == null ? "" : idSupplier.getOAID();
        vaid = idSupplier.getVAID() == null ? "" : idSupplier.getVAID();
        aaid = idSupplier.getAAID() == null ? "" : idSupplier.getAAID();
    }

    public void init(Context context) {
        initSdkHelper(context);

    }

    private IdentifierManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class SingletonHolder {
        private static final IdentifierManager INSTANCE = new IdentifierManager();
    }
}
