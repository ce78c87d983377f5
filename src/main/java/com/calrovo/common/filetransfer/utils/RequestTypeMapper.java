package com.calrovo.common.filetransfer.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The text forms of a task's stored columns: headers as a JSON object, the request type as its
 * number.
 */
public final class RequestTypeMapper {

    private RequestTypeMapper() {
    }

    public static String formatHeaders(Map<String, String> headers) {
        return new JSONObject(headers).toString();
    }

    /**
     * Text that is not a JSON object gives no headers.
     */
    public static Map<String, String> parseHeaders(String headers) {
        Map<String, String> result = new HashMap<>();
        try {
            JSONObject json = new JSONObject(headers);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            result.clear();
        }
        return result;
    }

    public static String toSelectionArg(int requestType) {
        return String.valueOf(requestType);
    }
}
