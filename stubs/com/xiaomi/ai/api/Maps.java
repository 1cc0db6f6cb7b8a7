/*
 * Stand-in for com.xiaomi.ai.api.Maps of the AI engine's API library (not served by any registry):
 * the "Maps" namespace's value types that the Template and Internal payloads carry. The tree
 * reads none of their members, so each keeps the JSON value the engine sent as it is, and writes
 * it back unchanged.
 */
package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

public class Maps {

    public static class Busline {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Busline(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }
}
