/*
 * Stand-in for the JSON array node the AI engine's client library ships inside its own copy of
 * Jackson (not served by any registry; also imported as s3.JsonArray2 and jsonnode.JsonArray2). It
 * is Jackson's ArrayNode with the append methods the callers use. JsonNodeMapper makes every array
 * node it reads or creates one of these.
 */
package json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.ArrayList;
import java.util.List;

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

    public JsonArray2(JsonNodeFactory nodeFactory, int capacity) {
        this(nodeFactory, new ArrayList<>(capacity));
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
