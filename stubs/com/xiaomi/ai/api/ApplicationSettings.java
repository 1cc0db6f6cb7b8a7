/*
 * Stand-in for com.xiaomi.ai.api.ApplicationSettings of the AI engine's API library (not served by any registry):
 * the "ApplicationSettings" namespace's value types that the Template and Internal payloads carry. The tree
 * reads none of their members, so each keeps the JSON value the engine sent as it is, and writes
 * it back unchanged.
 */
package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

public class ApplicationSettings {

    public static class MenstrualPeriod {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public MenstrualPeriod(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class MenstruationOperationType {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public MenstruationOperationType(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }
}
