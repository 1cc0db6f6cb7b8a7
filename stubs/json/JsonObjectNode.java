/*
 * Stand-in for the JSON object node the AI engine's client library ships inside its own copy of
 * Jackson (not served by any registry; the tree names it json.JsonObjectNode, s3.JsonObjectNode,
 * jsonnode.JsonObjectNode and jsontree.JsonObjectNode). It is Jackson's ObjectNode with the write
 * methods the callers use, under the several names they call them by (put, putNode, putField,
 * putChild, setField, set, A): value first, then the key ("put(node, "name")").
 * JsonNodeMapper makes every object node it reads or creates one of these.
 */
package json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class JsonObjectNode extends ObjectNode {

    public JsonObjectNode(JsonNodeFactory nodeFactory) {
        super(nodeFactory);
    }

    /** Sets key to value (replacing any earlier value) and returns this. */
    public JsonObjectNode put(JsonNode value, String key) {
        super.set(key, value);
        return this;
    }

    public JsonObjectNode putNode(JsonNode value, String key) {
        return put(value, key);
    }

    public JsonObjectNode putField(JsonNode value, String key) {
        return put(value, key);
    }

    public JsonObjectNode putChild(JsonNode value, String key) {
        return put(value, key);
    }

    public JsonObjectNode setField(JsonNode value, String key) {
        return put(value, key);
    }

    public JsonObjectNode set(JsonNode value, String key) {
        return put(value, key);
    }

    public JsonObjectNode A(JsonNode value, String key) {
        return put(value, key);
    }

    /** Copies every field of other into this node (other's values win) and returns this. */
    public JsonObjectNode set(JsonNode other) {
        super.setAll((ObjectNode) other);
        return this;
    }

    public JsonObjectNode putText(String key, String value) {
        super.put(key, value);
        return this;
    }
}
