/*
 * Stand-in for com.xiaomi.ai.api.Alerts of the AI engine's API library (not served by any registry):
 * the "Alerts" namespace's value types that the Template and Internal payloads carry. The tree
 * reads none of their members, so each keeps the JSON value the engine sent as it is, and writes
 * it back unchanged.
 */
package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

public class Alerts {

    public static class AlertCircleType {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public AlertCircleType(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class AlertStatus {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public AlertStatus(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class AlertType {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public AlertType(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class ExamItemType {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public ExamItemType(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class Ringtone {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Ringtone(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }
}
