/*
 * Builds a fixed table of methods that web pages may call through the registry, one entry per
 * class and method name, in the order listed. Each entry carries a parameter signature string of
 * comma-separated name:type pairs, so the registry can tell the names and Java types of the
 * arguments to pass. init has to run before any lookup for these names, since nothing else in this
 * code fills the registry; calling it twice registers every entry again.
 */
package com.lanmera.generated;

import com.lanmera.xwebview.alduin.AlduinRegistry;

public class AlduinInit {

    /**
     * Thin wrapper so each table row reads as one call; the three strings go to
     * AlduinRegistry.registerMethod unchanged.
     */
    public static void addMethod(String classPath, String method, String params) {
        AlduinRegistry.registerMethod(classPath, method, params);
    }

    public static void init() {
        // This entry alone passes null instead of an empty string for a method with no parameters;
        // the value is forwarded as-is, so any difference lies in the registry.
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BaseJsModule", "notifyH5Ready", null);
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "startPage", "action:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "track", "configKey:java.lang.String,json:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "isLogin", "");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "gotoLogin", "callbackJs:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "reloadChildCard", "");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "forwardMircastSetting", "");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "recordMircastShowConfig", "show:boolean");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "trackDiy", "event:java.lang.String,params:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "closeMircastDialog", "");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "trackPV", "page:java.lang.String,content_id:java.lang.String,category:java.lang.String");
        // Ten parameters, all strings; the order of the pairs in the signature is the order of the
        // arguments, page first and ext last.
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "trackAction", "page:java.lang.String,type:java.lang.String,item_id:java.lang.String,item_name:java.lang.String,item_type:java.lang.String,section:java.lang.String,subSection:java.lang.String,pos:java.lang.String,contentId:java.lang.String,ext:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule", "signParams", "signParams:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "setPageTitle", "title:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "getAppParameter", "");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "setToolbarVisible", "visible:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "statusBarLightMode", "fontDark:boolean");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "getStatusbarHeight", "");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "setFitSystemWindow", "fitSystemWindow:boolean");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "onDispatchBackPress", "");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "isNotch", "");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "setAppParam", "key:java.lang.String,value:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "getAppParam", "key:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "setDelegateBackEvent", "delegate:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "setHeaderStyle", "headerStyle:java.lang.String,color:java.lang.String,darkModel:java.lang.String");
        addMethod("com.xiaomi.businesslib.miwebview.jsinterface.BasicJsModule", "setRefreshOnResume", "refresh:java.lang.String");
        // The last two entries name a class from another package, since the registry is keyed by
        // full class path rather than by one module.
        addMethod("com.xiaomi.children.webview.bussinessjs.BusinessJsModel", "toView", "route:java.lang.String");
        addMethod("com.xiaomi.children.webview.bussinessjs.BusinessJsModel", "upgradeApp", "");
    }
}
