package com.xiaomi.netmanager.http.interceptor;

import android.content.Context;

import com.xiaomi.businesslib.request.transform.ChildrenInfoTransformer;

/**
 * The desktop service's request handler. The desktop host (AI lessons) is signed like the CMS
 * (AliasRegistry) and takes the CMS's device, version and child parameters.
 */
public class DesktopInterceptor extends ChildrenInfoTransformer {
    public DesktopInterceptor(Context context) {
        super(context);
    }
}
