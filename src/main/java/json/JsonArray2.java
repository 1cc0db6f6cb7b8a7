package json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array node (Jackson's ArrayNode) with the appenders the intent and tracking code calls.
 */
public class JsonArray2 extends ArrayNode {

    /** The array's elements in order (the list the node itself holds). */
    public final List<JsonNode> values;

    public JsonArray2(JsonNodeFactory nodeFactory) {
        this(nodeFactory, new ArrayList<>());
    }

    private JsonArray2(JsonNodeFactory nodeFactory, List<JsonNode> values) {
        super(nodeFactory, values);
        this.values = values;
    }

    public JsonArray2() {
        this(JsonNodeFactory.instance);
    }

    public JsonArray2 addNode(JsonNode node) {
        add(node);
        return this;
    }

    public JsonArray2 addText(String text) {
        add(text);
        return this;
    }
}
