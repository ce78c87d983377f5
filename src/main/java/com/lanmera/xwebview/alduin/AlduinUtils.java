package com.lanmera.xwebview.alduin;

import android.net.Uri;

import com.lanmera.baseutil.StringUtils;

import java.util.Map;

public class AlduinUtils {

    /**
     * parseCall needs this set, and AlduinRegistry.init always sets it.
     */
    static JsMethodParser parser;
    /**
     * Stays null unless init receives a non-null handler.
     */
    static JsResultHandler handler;

    private AlduinUtils() {

    }

    public static String exceptionToString(Exception e) {
        if (null != handler) {
            return handler.encodeException(e);
        }
        // Without a handler only the exception message is returned, which can be null.
        return e.getMessage();
    }

    public static String messageToString(String msg) {
        if (null != handler) {
            return handler.encodeMessage(msg);
        }
        return msg;
    }

    public static String resultToString(String result) {
        if (null != handler) {
            return handler.encodeResult(result);
        }
        return result;
    }

    /**
     * E.g. a skeleton with count:int and label:java.lang.String, given params {count=7, label=hi,
     * extra=x}, produces types [int, String] and values [7, "hi"]. Extra keys are ignored, and
     * fewer keys than specs throws.
     */
    public static InvokeArgs buildInvokeArgs(MethodSkeleton skeleton, Map<String, String> params) {
        InvokeArgs args = new InvokeArgs();

        if (skeleton == null) {
            throw new IllegalArgumentException("method skeleton is null");
        }

        ParamSpec[] specs = skeleton.getParams();

        if (specs == null || specs.length <= 0) {
            // With no specs both arrays stay null, which invokeMethod treats as a no-argument
            // call.
            return args;
        }

        int length = specs.length;

        if (params == null || params.size() < length) {
            throw new IllegalArgumentException("param's size error");
        }
        Class[] classes = new Class[length];
        Object[] objects = new Object[length];

        String key;
        for (int i = 0; i < length; i++) {
            classes[i] = specs[i].getType();
            key = specs[i].getName();
            // A missing key passes null to convertValue. A String parameter then becomes null,
            // while a numeric one throws.
            objects[i] = convertValue(classes[i], params.get(key));
        }
        args.setParamTypes(classes);
        args.setParamValues(objects);
        return args;
    }


    /**
     * 解析参数类型
     */
    public static Class resolveClass(String type) throws ClassNotFoundException {
        // Only the seven primitive names listed are mapped. char and every other name go through
        // Class.forName, which needs a fully qualified name such as java.lang.String.
        if ("int".equals(type)) {
            return int.class;
        } else if ("short".equals(type)) {
            return short.class;
        } else if ("long".equals(type)) {
            return long.class;
        } else if ("float".equals(type)) {
            return float.class;
        } else if ("double".equals(type)) {
            return double.class;
        } else if ("boolean".equals(type)) {
            return boolean.class;
        } else if ("byte".equals(type)) {
            return byte.class;
        } else {
            return Class.forName(type);
        }
    }


    public static String buildMethodSign(String module, String method) {
        if (module == null || StringUtils.isEmptyOrNullText(method) || StringUtils.isEmptyOrNullText(module)) {
            throw new IllegalArgumentException("Method params is not valid");
        }
        // E.g. "com.example.PayModule" and "start" give "com.example.PayModule$start", the same
        // form as MethodSkeleton.getMethodSign.
        return module + "$" + method;
    }

    /**
     * 解析布尔值
     */
    public static boolean parseBoolean(String value) {
        // Case-insensitive: "TRUE" and "1" give true, and any other text gives false; a null value
        // throws NullPointerException.
        return "true".equals(value.toLowerCase())
                || "1".equals(value.toLowerCase());
    }

    public static JsMethodParam parseCall(String call) {
        return parser.parse(call);
    }

    public static JsMethodParam parseUri(String uri) {
        Uri url = Uri.parse(uri);
        if (url == null) {
            return null;
        }
        JsMethodParam methodParam = new JsMethodParam();
        methodParam.setModule(url.getHost());
        // With an empty path the method stays null.
        if (!StringUtils.isEmptyOrNullText(url.getPath())) {
            methodParam.setMethod(url.getPath().substring(1));
        }
        Map<String, String> params = StringUtils.parseQuery(url.getQuery());
        methodParam.setParam(params);
        return methodParam;
    }

    /**
     * Boxed and primitive types convert alike. Number text that does not parse throws
     * NumberFormatException, and any other target class, such as char or a custom type, yields
     * null.
     */
    public static Object convertValue(Class clz, String s) {

        if (clz == null) {
            return null;
        }

        if (clz == String.class) {
            return s;
        } else if (clz == Integer.class || clz == int.class) {
            return Integer.valueOf(s);
        } else if (clz == Short.class || clz == short.class) {
            return Short.valueOf(s);
        } else if (clz == Long.class || clz == long.class) {
            return Long.valueOf(s);
        } else if (clz == Float.class || clz == float.class) {
            return Float.valueOf(s);
        } else if (clz == Double.class || clz == double.class) {
            return Double.valueOf(s);
        } else if (clz == Byte.class || clz == byte.class) {
            return Byte.valueOf(s);
        } else if (clz == Boolean.class || clz == boolean.class) {
            return parseBoolean(s);
        } else {
            return null;
        }


    }


}
