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

import java.util.Map;

public class JsonObjectNode extends ObjectNode {

    /** The node's fields by name, in insertion order (Jackson's own map). */
    public final Map<String, JsonNode> children;

    public JsonObjectNode(JsonNodeFactory nodeFactory) {
        super(nodeFactory);
        this.children = _children;
    }

    public JsonObjectNode() {
        this(JsonNodeFactory.instance);
    }

    private JsonObjectNode setValue(JsonNode value, String name) {
        _children.put(name, value == null ? nullNode() : value);
        return this;
    }

    public JsonObjectNode set(JsonNode value, String name) {
        return setValue(value, name);
    }

    public JsonObjectNode put(JsonNode value, String name) {
        return setValue(value, name);
    }

    public JsonObjectNode setField(JsonNode value, String name) {
        return setValue(value, name);
    }

    public JsonObjectNode putField(JsonNode value, String name) {
        return setValue(value, name);
    }

    public JsonObjectNode putChild(JsonNode value, String name) {
        return setValue(value, name);
    }

    public JsonObjectNode putNode(JsonNode value, String name) {
        return setValue(value, name);
    }

    public JsonObjectNode A(JsonNode value, String name) {
        return setValue(value, name);
    }

    /** Copies all of the other object's fields into this one. */
    public JsonObjectNode set(ObjectNode other) {
        setAll(other);
        return this;
    }

    public JsonObjectNode putInt(int value, String name) {
        return setValue(numberNode(value), name);
    }

    public JsonObjectNode putString(String name, String value) {
        return setValue(value == null ? nullNode() : textNode(value), name);
    }

    public JsonObjectNode putText(String name, String value) {
        return putString(name, value);
    }

    public JsonObjectNode putLong(String name, long value) {
        return setValue(numberNode(value), name);
    }

    /** The field's value, or null when there is none (same as get). */
    public JsonNode o(String name) {
        return get(name);
    }

    /** Whether the field is present (same as has). */
    public boolean q(String name) {
        return has(name);
    }
}
