/*
 * Collects finished perf records into a "data" array inside a JSON payload that also holds an
 * "env" object, and serializes the whole payload in toString. addRecord creates the data array on
 * first use and clearData removes it, so getDataCount returns 0 while the array is absent.
 */
package client.perf;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.APIUtils;

import logging.Logger;
import json.JsonArray2;
import json.JsonObjectNode;

public abstract class TrackInfo {
    /**
     * Nothing here sets this, so it must be assigned before use, and putEnv expects an "env"
     * object to be in it already.
     */
    public JsonObjectNode payload;

    public final synchronized void addRecord(PerfLog log) {
        JsonNode data = this.payload.get("data");
        JsonArray2 arrayNode;
        if (data instanceof JsonArray2) {
            arrayNode = (JsonArray2)this.payload.get("data");
        } else {
            arrayNode = APIUtils.getObjectMapper().createArrayNode();
            this.payload.set(arrayNode, "data");
        }
        arrayNode.add(log.payload);
    }

    public synchronized final void clearData() {
        JsonNode data = this.payload.get("data");
        if (data instanceof JsonArray2) {
            this.payload.children.remove("data");
        }
    }

    public final synchronized int getDataCount() {
        JsonNode data = this.payload.get("data");
        return data instanceof JsonArray2 ? this.payload.get("data").size() : 0;
    }

    public final synchronized void putEnv(String key, String value) {
        JsonObjectNode env = (JsonObjectNode)this.payload.get("env");
        env.put(key, value);
    }

    @Override
    public final synchronized String toString() {
        try {
            return APIUtils.toJsonString(this.payload);
        } catch (JsonProcessingException e) {
            Logger.log("TrackInfo", Logger.getStackTraceString(e));
            // When serialization fails, the error is logged and the default Object string is
            // returned instead.
            return super.toString();
        }
    }
}
