/*
 * Jackson deserializer for Intention that reads the whole JSON value as a tree and hands it to
 * IntentUtils.readIntention to build the instance.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

class IntentionDeSerializer extends StdDeserializer<Intention> {
    public IntentionDeSerializer() {
        super(Intention.class);
    }

    @Override
    public Intention deserialize(JsonParser jsonParser, DeserializationContext ctx) throws IOException {
        // The full value is read into a tree first, so readIntention sees every field at once.
        JsonNode node = (JsonNode) jsonParser.getCodec().readTree(jsonParser);
        return IntentUtils.readIntention(node);
    }
}
