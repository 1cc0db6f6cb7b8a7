/*
 * Stand-in for com.xiaomi.ai.api.Common of the AI engine's API library (not served by any registry):
 * the "Common" namespace's value types that the Template and Internal payloads carry. The tree
 * reads none of their members, so each keeps the JSON value the engine sent as it is, and writes
 * it back unchanged.
 */
package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

public class Common {

    public static class AudioType {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public AudioType(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class GeneralQuickAppInfo {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public GeneralQuickAppInfo(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class MultiExecutionSequences {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public MultiExecutionSequences(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class PropItem {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public PropItem(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class TTSTone {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public TTSTone(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class VideoMediaType {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public VideoMediaType(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }

    public static class Weekday {
        private final JsonNode json;

        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public Weekday(JsonNode json) {
            this.json = json;
        }

        @JsonValue
        public JsonNode toJson() {
            return json;
        }
    }
}
