package json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

/**
 * A Jackson mapper whose object and array nodes are JsonObjectNode and JsonArray2: those it
 * creates (createObjectNode, createArrayNode) and those it reads (readTree). Code that holds its
 * nodes as JsonObjectNode / JsonArray2 takes its mapper from here.
 */
public class JsonObjectMapper extends ObjectMapper {

    public JsonObjectMapper() {
        setNodeFactory(new NodeFactory());
    }

    @Override
    public JsonObjectNode createObjectNode() {
        return new JsonObjectNode(getNodeFactory());
    }

    @Override
    public JsonArray2 createArrayNode() {
        return new JsonArray2(getNodeFactory());
    }

    /** Makes every object and array node the mapper builds one of the json.* node types. */
    static final class NodeFactory extends JsonNodeFactory {

        NodeFactory() {
            super(false);
        }

        @Override
        public JsonObjectNode objectNode() {
            return new JsonObjectNode(this);
        }

        @Override
        public JsonArray2 arrayNode() {
            return new JsonArray2(this);
        }

        @Override
        public JsonArray2 arrayNode(int capacity) {
            return new JsonArray2(this);
        }
    }
}
