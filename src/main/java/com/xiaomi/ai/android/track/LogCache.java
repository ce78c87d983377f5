/*
 * Buffers log lines in a Jackson array guarded by the instance lock. The upload strategy adds
 * lines, puts entries read back from storage ahead of newer ones, and takes the buffer out either
 * as newline-joined text or as an array.
 */
package com.xiaomi.ai.android.track;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.log.Logger;

public class LogCache {

    private final ArrayNode entries = APIUtils.getObjectMapper().createArrayNode();
    private final int capacity;

    public LogCache(int capacity) {
        // The limit is twice the configured size, so 1000 becomes 2000; because add refuses only
        // when size exceeds it, the buffer can reach 2001 entries.
        this.capacity = capacity * 2;
    }

    public synchronized int size() {
        return entries.size();
    }

    public void restore(ArrayNode arrayNode) {
        if (arrayNode == null || arrayNode.size() <= 0) {
            return;
        }

        // restored entries are placed before the current ones
        synchronized (this) {
            // The current entries are appended to the caller's array itself, so the array passed
            // in is changed.
            arrayNode.addAll(entries);
            entries.M0();
            entries.addAll(arrayNode);
        }
    }

    public synchronized void add(String log) {
        if (entries.size() > this.capacity) {
            Logger.warn("LogUpdateCache", "can not add more ", false);
            return;
        }
        entries.b1(log);
    }

    public String toText() {
        // format all log entries into text
        Logger.info("LogUpdateCache", "getLog " + size());
        StringBuilder logStringBuilder = new StringBuilder();
        synchronized (this) {
            for (JsonNode aEntry : entries) {
                logStringBuilder.append(aEntry.z0()).append("\n");
            }
            entries.M0();
        }
        return logStringBuilder.toString();
    }

    public synchronized ArrayNode drain() {
        ArrayNode ret = entries.I();
        entries.M0();
        return ret;
    }
}
