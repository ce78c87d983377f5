/*
 * Contract for pushing a named native-to-H5 call with parameters.
 */
package com.xiaomi.businesslib.miwebview.jsinterface;

import java.util.Map;

public interface JsInvoker {
    void invoke(String method, String ret, Map<String, String> params);
}
