/*
 * Static entry point for analytics: each log call first forwards the raw name and params to an
 * optional EventListener, then sends the prefixed event name with the same params to an optional
 * EventSink. The no-params overloads pass a new empty HashMap, and the same map instance goes to
 * both receivers, so anything the listener puts into it reaches the sink. Either receiver may be
 * unset, and that side is then skipped.
 */
package com.xiaomi.passport.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    /**
     * Replaced by setListener; while null, listener callbacks are skipped.
     */
    private static EventListener listener;

    /**
     * Volatile, so a sink set on one thread is seen by log calls on other threads.
     */
    private static volatile EventSink sink;

    public static void logClick(String button) {
        logClickWithParams(button, new HashMap<String, Object>());
    }

    public static void logClickWithParams(String button, Map<String, Object> params) {
        String eventName = EventNames.CLICK_PREFIX + button;
        // Each log method copies the static into a local once, so the null check and the call use
        // the same reference even if a setter runs in between.
        EventListener listener = Tracker.listener;
        if(listener != null) {
            listener.onClick(button, params);
        }

        dispatchToSink(eventName, params);
    }

    public static void logView(String page1, String page2) {
        logViewWithParams(page1, page2, new HashMap<String, Object>());
    }

    public static void logViewWithParams(String page1, String page2, Map<String, Object> params) {
        // No separator is added: logView("pwd_", "login_page") dispatches view_pwd_login_page,
        // while the listener receives only page2.
        String eventName = EventNames.VIEW_PREFIX + page1 + page2;
        EventListener listener = Tracker.listener;
        if(listener != null) {
            listener.onView(page2, params);
        }

        dispatchToSink(eventName, params);
    }

    public static void logPause(String activity) {
        logPauseWithParams(activity, new HashMap<String, Object>());
    }

    public static void logPauseWithParams(String activity, Map<String, Object> params) {
        String eventName = EventNames.PAUSE_PREFIX + activity;
        EventListener listener = Tracker.listener;
        if(listener != null) {
            listener.onPause(activity, params);
        }

        dispatchToSink(eventName, params);
    }

    public static void logEvent(String event) {
        logEventWithParams(event, new HashMap<String, Object>());
    }

    /**
     * The event name goes to both receivers unchanged; no prefix is added here.
     */
    public static void logEventWithParams(String event, Map<String, Object> params) {
        EventListener listener = Tracker.listener;
        if(listener != null) {
            listener.onEvent(event, params);
        }

        dispatchToSink(event, params);
    }

    public static void logResume(String activity) {
        logResumeWithParams(activity, new HashMap<String, Object>());
    }

    public static void logResumeWithParams(String activity, Map<String, Object> params) {
        String eventName = EventNames.RESUME_PREFIX + activity;
        EventListener listener = Tracker.listener;
        if(listener != null) {
            listener.onResume(activity, params);
        }

        dispatchToSink(eventName, params);
    }

    public static void setListener(EventListener listener) {
        Tracker.listener = listener;
    }

    public static void setSink(EventSink sink) {
        Tracker.sink = sink;
    }

    /**
     * Public, so a caller can reach the sink directly without notifying the listener.
     */
    public static void dispatchToSink(String event, Map<String, Object> params) {
        EventSink sink = Tracker.sink;
        if(sink != null) {
            sink.onDispatch(event, params);
        }
    }

    public static void logViewPage(String pageName) {
        logViewPageWithParams(pageName, new HashMap<String, Object>());
    }

    /**
     * Differs from logViewWithParams in taking one name and calling onViewPage; logViewPage("x")
     * dispatches view_x.
     */
    public static void logViewPageWithParams(String pageName, Map<String, Object> params) {
        String eventName = EventNames.VIEW_PREFIX + pageName;
        EventListener listener = Tracker.listener;
        if(listener != null) {
            listener.onViewPage(pageName, params);
        }

        dispatchToSink(eventName, params);
    }

    public interface EventListener {
        void onView(String page, Map<String, Object> params);
        void onViewPage(String pageName, Map<String, Object> params);
        void onPause(String page, Map<String, Object> params);
        void onResume(String page, Map<String, Object> params);
        void onClick(String id, Map<String, Object> params);
        void onEvent(String id, Map<String, Object> params);
    }

    public interface EventSink {
        void onDispatch(String event, Map<String, Object> params);
    }
}
