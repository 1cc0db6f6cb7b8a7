package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.TextNode;

import org.junit.Test;

public class JsonObjectNodeTest {

    @Test
    public void valueFirstSettersStoreUnderTheName() {
        JsonObjectNode node = new JsonObjectNode();
        node.put(TextNode.valueOf("alarm"), "type").putInt(-1, "result").putLong("timestamp", 42L);
        assertEquals("alarm", node.get("type").asText());
        assertEquals(-1, node.get("result").asInt());
        assertEquals(42L, node.get("timestamp").asLong());
        assertEquals("{\"type\":\"alarm\",\"result\":-1,\"timestamp\":42}", node.toString());
    }

    @Test
    public void readsAndPresence() {
        JsonObjectNode node = new JsonObjectNode(JsonNodeFactory.instance);
        node.setField(null, "empty");
        assertTrue(node.q("empty"));
        assertTrue(node.o("empty").isNull());
        assertFalse(node.q("missing"));
        assertNull(node.o("missing"));
    }

    @Test
    public void repeatedNameReplacesAndChildrenIsTheLiveMap() {
        JsonObjectNode node = new JsonObjectNode();
        node.putString("msg", "first").putString("msg", "second");
        assertEquals(1, node.size());
        node.children.remove("msg");
        assertFalse(node.has("msg"));
    }

    @Test
    public void setOfAnObjectMergesItsFields() {
        JsonObjectNode a = new JsonObjectNode().putString("x", "1");
        JsonObjectNode b = new JsonObjectNode().putString("y", "2");
        assertSame(a, a.set(b));
        assertEquals("{\"x\":\"1\",\"y\":\"2\"}", a.toString());
    }

    @Test
    public void nodesReadFromTextAreTheJsonTypes() throws Exception {
        JsonObjectMapper mapper = new JsonObjectMapper();
        JsonNode root = mapper.readTree("{\"timestamps\":{\"start\":7},\"data\":[{\"n\":1}]}");
        assertTrue(root instanceof JsonObjectNode);
        assertTrue(root.get("timestamps") instanceof JsonObjectNode);
        assertTrue(root.get("data") instanceof JsonArray2);
        assertEquals(7L, ((JsonObjectNode) root).o("timestamps").get("start").asLong());
        assertTrue(mapper.createObjectNode().putInt(1, "n").equals(root.get("data").get(0)));
    }

    @Test
    public void arrayAppendsInOrder() {
        JsonArray2 array = new JsonArray2().addText("a").addNode(new JsonObjectNode().putInt(1, "n"));
        assertEquals(2, array.values.size());
        assertEquals("[\"a\",{\"n\":1}]", array.toString());
    }
}
