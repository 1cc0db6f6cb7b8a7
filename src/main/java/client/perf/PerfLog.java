/*
 * Builds one keep-alive performance record as a JSON payload and hands it to its sink once,
 * through finish(). Timestamps go in a nested "timestamps" object that the first putTimestamp
 * creates, and every method locks the instance.
 */
package client.perf;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.APIUtils;

import ai.KeepAlivePerfLog;
import json.JsonObjectNode;

public final class PerfLog {
    public JsonObjectNode payload;
    public KeepAlivePerfLog sink;
    public boolean closed;

    /**
     * Leaves payload and sink null, so both must be assigned before any other method is called.
     */
    public PerfLog() {
    }

    public PerfLog(KeepAlivePerfLog sink) {
        this.sink = sink;
        this.payload = APIUtils.getObjectMapper().createObjectNode();
        this.payload.put("type", "client.perf.log.keep-alive");
    }

    /**
     * The closed flag turns later calls into no-ops, so the sink's addRecord gets this record at
     * most once.
     */
    public synchronized final void finish() {
        if (!this.closed) {
            this.closed = true;
            this.sink.addRecord(this);
        }
    }

    /**
     * Gives 0 when there is no timestamps object or no such key: after putTimestamp("a", 1500),
     * "a" gives 1500 and "b" gives 0.
     */
    public synchronized final long getTimestamp(String key) {
        JsonNode value = this.payload.get("timestamps") instanceof JsonObjectNode ? ((JsonObjectNode) this.payload.get("timestamps")).get(key) : null;
        return value != null ? value.asLong() : 0L;
    }

    public synchronized final void putInt(String key, int value) {
        this.payload.putInt(value, key);
    }

    public final synchronized void putString(String key, String value) {
        this.payload.put(key, value);
    }

    public final synchronized void putTimestamp(String key, long value) {
        JsonNode timestamps = this.payload.get("timestamps");
        JsonObjectNode timeObj;
        if (timestamps instanceof JsonObjectNode) {
            timeObj = (JsonObjectNode)this.payload.get("timestamps");
        } else {
            timeObj = APIUtils.getObjectMapper().createObjectNode();
            this.payload.set(timeObj, "timestamps");
        }

        timeObj.put(key, value);
    }

    @Override
    public final synchronized String toString() {
        return this.sink.toString();
    }
}
