/*
 * Contract for turning a page's call string into a JsMethodParam, with its key names.
 */
package com.lanmera.xwebview.alduin;

/**
 * 用于解析js方法名和参数对应的值
 */
public interface JsMethodParser {
    String MODULE_KEY = "module";
    String METHOD_KEY = "method";
    String PARAM_KEY = "param";

    /**
     * 根据传入的字符串解析json
     *
     * @param json 传入的字符串
     */
    JsMethodParam parse(String json);


}
