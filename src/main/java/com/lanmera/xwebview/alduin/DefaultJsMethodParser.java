/*
 * Parses a compact JSON-like call string into a JsMethodParam by index arithmetic, without a JSON
 * library. It finds the module, method and param keys and cuts their values at fixed offsets. It
 * then splits the flat param object on commas and colons, stripping one pair of surrounding quotes
 * from each name and value.
 */
package com.lanmera.xwebview.alduin;

import com.lanmera.baseutil.StringUtils;

/**
 * 解析js方法对应的参数、参数名和参数值
 */
public class DefaultJsMethodParser implements JsMethodParser {

    private static final String EMPTY_QUOTES = "\"\"";

    /**
     * Blank input or two quotes give an empty string. Otherwise one pair of quotes is removed only
     * when both ends are quotes, so a lone quote stays.
     */
    private static String stripQuotes(String source) {
        if (StringUtils.isEmptyOrNullText(source) || EMPTY_QUOTES.equals(source)) {
            return "";
        }
        if (source.length() < 2 || source.charAt(0) != '"' || source.charAt(source.length() - 1) != '"') {
            return source;
        }
        return source.substring(1, source.length() - 1);
    }

    @Override
    public JsMethodParam parse(String input) {
        if (StringUtils.isEmptyOrNullText(input)) {
            return null;
        }
        int startIndex, endIndex;

        JsMethodParam method = new JsMethodParam();
        // The +3 skips the closing quote, colon and opening quote after the key, and endIndex - 1
        // drops the quote before the comma. E.g. {"module":"pay","method":"start",...} yields pay
        // and start. This needs no spaces around the colon and a comma after each of module and
        // method.
        startIndex = input.indexOf(MODULE_KEY);
        endIndex = input.indexOf(",", startIndex);
        method.module = input.substring(startIndex + MODULE_KEY.length() + 3, endIndex - 1);

        startIndex = input.indexOf(METHOD_KEY);
        endIndex = input.indexOf(",", startIndex);
        method.method = input.substring(startIndex + METHOD_KEY.length() + 3, endIndex - 1);

        startIndex = input.indexOf(PARAM_KEY);
        // The param text runs to the first }, after skipping the quote, colon and opening brace;
        // e.g. "param":{"order":"12","n":"3"}} gives "order":"12","n":"3". A value that contains a
        // comma or } is cut there.
        endIndex = input.indexOf("}", startIndex);
        String paramsString = input.substring(startIndex + PARAM_KEY.length() + 3, endIndex);

        if (paramsString != null && paramsString.length() > 0) {
            String[] params = paramsString.split(",");
            for (int i = 0; i < params.length; i++) {
                //如果遇不到 key-value 分隔符,则忽略这一项
                int index = params[i].indexOf(":");
                if (index <= 0 || index >= params[i].length()) {
                    continue;
                }

                // Only the first colon splits, so "a":"x:y" keeps x:y as the value.
                String param = params[i].substring(0, index);
                String paramValue;
                if (index < params[i].length() - 1) {
                    //分隔符后还有内容
                    paramValue = params[i].substring(index + 1);
                } else {
                    //截断在分隔符处
                    paramValue = "";
                }
                // Quotes are stripped after the split, so a quoted empty value "" becomes an empty
                // string.
                paramValue = stripQuotes(paramValue);
                param = stripQuotes(param);
                method.addParam(param, paramValue);
            }
        }
        return method;
    }
}
