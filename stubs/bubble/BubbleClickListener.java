/*
 * Stand-in for the type the AI engine's client library gives SmartNotificationResponse.data (the
 * tree names it bubble.BubbleClickListener; not served by any registry). The tree reads none of
 * its members, so it keeps the JSON value of "data" as sent and writes it back unchanged.
 */
package bubble;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

public class BubbleClickListener {
    private final JsonNode json;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public BubbleClickListener(JsonNode json) {
        this.json = json;
    }

    @JsonValue
    public JsonNode toJson() {
        return json;
    }
}
