package com.xiaomi.ai.api.common;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): builds events and their
 * contexts (a context travels as its payload).
 */
public class APIUtils {
    public static Event buildEvent(Object payload) {
        return buildEvent(payload, null, UUID.randomUUID().toString());
    }

    public static Event buildEvent(Object payload, List<Object> contexts, String id) {
        Event event = new Event(id, payload);
        if (contexts != null) {
            for (Object context : contexts) {
                event.addContext(context);
            }
        }
        return event;
    }

    public static Object buildContext(Object payload) {
        return payload;
    }
}
