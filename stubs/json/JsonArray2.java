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

public class JsonArray2 extends ArrayNode {

    public JsonArray2(JsonNodeFactory nodeFactory) {
        super(nodeFactory);
    }

    public JsonArray2(JsonNodeFactory nodeFactory, int capacity) {
        super(nodeFactory, capacity);
    }

    public JsonArray2 addNode(JsonNode value) {
        super.add(value);
        return this;
    }

    public JsonArray2 addText(String value) {
        super.add(value);
        return this;
    }
}
