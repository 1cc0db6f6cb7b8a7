/*
 * Stand-in for the object mapper of the AI engine's client library's own copy of Jackson (not
 * served by any registry): a Jackson ObjectMapper whose trees are made of JsonObjectNode and
 * JsonArray2, so createObjectNode()/createArrayNode() and readTree()/valueToTree() give the node
 * types the callers cast to.
 */
package json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class JsonNodeMapper extends ObjectMapper {

    /** Makes JsonObjectNode / JsonArray2 wherever Jackson builds an object or array node. */
    public static final JsonNodeFactory NODE_FACTORY = new JsonNodeFactory(false) {
        @Override
        public ObjectNode objectNode() {
            return new JsonObjectNode(this);
        }

        @Override
        public ArrayNode arrayNode() {
            return new JsonArray2(this);
        }

        @Override
        public ArrayNode arrayNode(int capacity) {
            return new JsonArray2(this, capacity);
        }
    };

    public JsonNodeMapper() {
        setNodeFactory(NODE_FACTORY);
    }

    @Override
    public JsonObjectNode createObjectNode() {
        return (JsonObjectNode) super.createObjectNode();
    }

    @Override
    public JsonArray2 createArrayNode() {
        return (JsonArray2) super.createArrayNode();
    }
}
