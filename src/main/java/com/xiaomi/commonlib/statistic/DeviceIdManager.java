/*
 * Holds the OAID, VAID and AAID strings in static fields that start as "" and are filled when the
 * identifier SDK calls OnSupport on the singleton after init; until then AnalyticsSdk's request
 * and device info carry empty values. The singleton is created lazily through InstanceHolder.
 */
package com.xiaomi.commonlib.statistic;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class DeviceIdManager implements IIdentifierListener {

    private static String oaid = "";
    private static String vaid = "";
    private static String aaid = "";

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    public static String getAaid() {
        return aaid;
    }

    public static DeviceIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getVaid() {
        return vaid;
    }

    @Override
    public void OnSupport(boolean supported, IdSupplier idSupplier) {
        // A null supplier keeps earlier values; null ids are stored as "" so the getters never
        // return null.
        if (idSupplier == null) {
            return;
        }
        oaid = idSupplier.getOAID() == null ? "" : idSupplier.getOAID();
        vaid = idSupplier.getVAID() == null ? "" : idSupplier.getVAID();
        aaid = idSupplier.getAAID() == null ? "" : idSupplier.getAAID();
    }

    public void init(Context context) {
        initSdk(context);
    }

    private DeviceIdManager() {}

    private static class InstanceHolder {
        private static final DeviceIdManager INSTANCE = new DeviceIdManager();
    }
}
