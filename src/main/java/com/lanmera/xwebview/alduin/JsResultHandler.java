/*
 * Encodes bridge results, messages and exceptions into strings for the page.
 */
package com.lanmera.xwebview.alduin;

/**
 * 用于编码js操作的结果
 */
public interface JsResultHandler {

    String encodeResult(String result);

    String encodeMessage(String message);

    String encodeException(Exception e);
}
