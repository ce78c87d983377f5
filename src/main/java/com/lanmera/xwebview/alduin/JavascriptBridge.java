package com.lanmera.xwebview.alduin;

import androidx.annotation.NonNull;
import android.webkit.JavascriptInterface;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.xlog.XLog;

/**
 * 作为js与native交互的桥梁
 */
public class JavascriptBridge {
    private static final String ROOT_INTERFACE_NAME = "RootJsInterface";
    private static final String ALDUIN_SCHEME = "alduin://";

    private ModuleSignResolver moduleSignResolver;

    public JavascriptBridge(@NonNull ModuleSignResolver resolver) {
        this.moduleSignResolver = resolver;
    }

    private String resolveModuleSign(String module) {
        return moduleSignResolver.resolveModuleSign(module);
    }

    /**
     * 根据模块和参数进行分发调用
     */
    private String dispatchCall(final JsMethodParam function) {
        // A parser that returned null ends here, so the page gets a message instead of an
        // exception.
        if (function == null) {
            return AlduinUtils.messageToString("Param Error: can not create JsMethodParam from json string");
        }
        XLog.warn(function.toString());
        String moduleSign = resolveModuleSign(function.getModule());
        XLog.warn("moduleSign: " + moduleSign);
        Object object = AlduinRegistry.getModule(moduleSign);
        if (null == object) {
            return AlduinUtils.exceptionToString(new IllegalStateException("Null object Error: can not find Object by module name"));
        }

        String result;

        try {
            Object tmp = AlduinRegistry.invokeMethod(object, function.method, function.param);
            // String.valueOf turns a null or void result into "null".
            result = String.valueOf(tmp);
        } catch (Exception e) {
            // Exceptions, including those from the called method, are returned as encoded text
            // instead of being thrown to the page.
            return AlduinUtils.exceptionToString(e);
        }

        return AlduinUtils.resultToString(result);
    }


    /**
     * the method will be used when call javascript method in webview
     *
     * @param json an alduin:// uri or a json string with module, method and param
     */
    @JavascriptInterface
    public String invokeMethod(final String json) {
        // Android calls @JavascriptInterface methods on a WebView background thread, so the module
        // method runs there, not on the main thread.
        XLog.warn(json);
        if (StringUtils.isEmptyOrNullText(json)) {
            return AlduinUtils.exceptionToString(new NullPointerException("调用App方法时传入的方法信息参数为null"));
        }

        return dispatchCall(json.startsWith(ALDUIN_SCHEME) ?
                AlduinUtils.parseUri(json)
                :
                AlduinUtils.parseCall(json));
    }
}
