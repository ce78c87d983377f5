/*
 * Exposes, under the module name "base", the JS-callable notifyH5Ready, which switches the shared
 * invoker to ready and replays the calls that were queued before the page loaded.
 */
package com.xiaomi.businesslib.miwebview.jsinterface;

import js.bridge.annotation.JsMethod;

import com.lanmera.xwebview.UrlLoader;

public class BaseJsModule<L extends UrlLoader> extends XgameAlduinModule<L> {

    public static final String ALDUIN_MODULE_BASE = "base";

    private static final String TAG = "BaseJsModule";

    /**
     * 通知客户端H5已经加载完毕，此时需要执行可能的pending调用
     *
     * @return h5响应
     */
    @JsMethod
    public String notifyH5Ready() {
        XgameJsInvoker<L> jsInvoker = mJsInvoker;
        if (jsInvoker == null) {
            return "js invoker is null";
        }

        // markReady must come first, because flushPending passes entries through dispatchOrQueue,
        // which only evaluates them once ready is set.
        jsInvoker.markReady();
        jsInvoker.flushPending();

        return returnH5Ok("notifyH5Ready");
    }
}
