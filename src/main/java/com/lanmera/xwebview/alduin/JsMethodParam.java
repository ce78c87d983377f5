/*
 * Parsed form of one bridge call: module name, method name and string arguments.
 * DefaultJsMethodParser fills the protected fields directly, while AlduinUtils.parseUri uses the
 * setters.
 */
package com.lanmera.xwebview.alduin;

import java.util.HashMap;
import java.util.Map;

public class JsMethodParam {
    protected String module;
    protected String method;
    protected Map<String, String> param;

    /**
     * Creates the map on first add; without any add, param stays null. A repeated key keeps the
     * last value.
     */
    public void addParam(String key, String value) {
        if (param == null) {
            param = new HashMap<>(4);
        }
        param.put(key, value);
    }

    public String getMethod() {
        return method;
    }

    public String getModule() {
        return module;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    @Override
    public String toString() {
        return "JsMethodParam{" +
                "module='" + module + '\'' +
                ", method='" + method + '\'' +
                ", param=" + param +
                '}';
    }
}
