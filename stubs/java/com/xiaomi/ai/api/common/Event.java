package com.xiaomi.ai.api.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the speech SDK (the maker's speech service, not served): an event posted to the
 * engine: its payload, the contexts sent with it, and its id, by which later events refer to it.
 */
public class Event {
    private final String id;
    private final Object payload;
    private final List<Object> contexts = new ArrayList<>();

    Event(String id, Object payload) {
        this.id = id;
        this.payload = payload;
    }

    public void addContext(Object context) {
        contexts.add(context);
    }

    public String getId() {
        return id;
    }

    public Object getPayload() {
        return payload;
    }
}
