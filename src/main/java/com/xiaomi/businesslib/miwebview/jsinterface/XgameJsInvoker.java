/*
 * Delivers native-to-H5 calls. Each invoke becomes a JSON message that either runs at once as
 * javascript: callbackH5('...') through the UrlLoader on the main thread or, until markReady is
 * called, waits in a pending list that flushPending replays. The ready flag and the pending list
 * are the shared state; the queueing and flushing methods take the instance lock.
 */
package com.xiaomi.businesslib.miwebview.jsinterface;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanmera.xlog.XLog;
import com.lanmera.xwebview.UrlLoader;
import com.lanmera.xwebview.WebViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XgameJsInvoker<L extends UrlLoader> implements JsInvoker {
    private static final String TAG = "XgameJsInvoker";
    private L urlLoader;
    private Handler handler;
    private volatile List<String> pendingCalls;
    private boolean ready;

    public XgameJsInvoker(L urlLoader) {
        this.handler = new Handler(Looper.getMainLooper());
        this.pendingCalls = new ArrayList<>();
        this.urlLoader = urlLoader;
    }

    /**
     * Backslashes are doubled before quotes are escaped, because the other order would double the
     * backslash just added; for example, it's becomes it\'s. The load is skipped if the loader was
     * released by the time the post runs.
     */
    private void evaluateJs(String message) {
        handler.post(() -> {
            // 转义反斜杠与单引号，避免消息内容跳出JS字符串
            String escaped = message == null ? null : message.replace("\\", "\\\\").replace("'", "\\'");
            String url = "javascript: callbackH5(" + "'" + escaped + "')";
            if (WebViewHelper.ENABLE_BACK_PRESS) {
                XLog.debugWithTag(TAG, url);
            }

            if (!urlLoader.isReleased()) {
                urlLoader.loadUrl(url);
            }
        });
    }

    /**
     * H5未就绪时先缓存调用，就绪后直接执行
     */
    private synchronized void dispatchOrQueue(String message) {
        // While not ready, a message identical to one already queued is not added again, so
        // repeats collapse to one; once ready, every message is sent.
        if (ready) {
            evaluateJs(message);
        } else if (!pendingCalls.contains(message)) {
            synchronized (this) {
                if (!pendingCalls.contains(message)) {
                    pendingCalls.add(message);
                }
            }
        }
    }

    /**
     * For example, ("onBackPress","0",null) gives {"method":"onBackPress","code":"0","param":{}};
     * an empty retCode leaves out code, and param is always present.
     */
    private static String buildMessage(String method,
                                       String retCode,
                                       Map<String, String> params) {
        if (TextUtils.isEmpty(method)) {
            return null;
        }

        JSONObject retObj = new JSONObject();
        try {
            retObj.put("method", method);

            if (!TextUtils.isEmpty(retCode)) {
                retObj.put("code", retCode);
            }

            if (params != null && params.size() > 0) {
                JSONObject paramJson = new JSONObject();
                for (String key : params.keySet()) {
                    paramJson.put(key, params.get(key));
                }
                retObj.put("param", paramJson);
            } else {
                retObj.put("param", new JSONObject());
            }

            return retObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void invoke(String method, String retCode, Map<String, String> params) {
        // The loader is checked before the method, so a null loader fails even when the method is
        // empty.
        if (urlLoader == null) {
            throw new RuntimeException("UrlLoader is null in XgameJsInvoker");
        }

        if (TextUtils.isEmpty(method)) {
            return;
        }

        String message = buildMessage(method, retCode, params);
        dispatchOrQueue(message);
    }

    /**
     * Needs markReady first, as notifyH5Ready does, so that dispatchOrQueue evaluates each entry
     * before the list is cleared.
     */
    public synchronized void flushPending() {
        if (pendingCalls.size() > 0) {
            for (int i = 0; i < pendingCalls.size(); i++) {
                dispatchOrQueue(pendingCalls.get(i));
            }
            pendingCalls.clear();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void markReady() {
        ready = true;
    }
}
