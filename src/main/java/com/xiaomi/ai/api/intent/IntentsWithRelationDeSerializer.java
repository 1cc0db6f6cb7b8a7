/*
 * Jackson deserializer for IntentsWithRelation that reads the complete JSON value into a tree and
 * lets IntentUtils.readIntentsWithRelation build the relation from it.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

class IntentsWithRelationDeSerializer extends StdDeserializer<IntentsWithRelation> {
    public IntentsWithRelationDeSerializer() {
        super(IntentsWithRelation.class);
    }

    @Override
    public IntentsWithRelation deserialize(JsonParser parser, DeserializationContext ctx) throws IOException {
        // The codec parses the entire value here, consuming it from the parser.
        JsonNode node = (JsonNode) parser.getCodec().readTree(parser);
        return IntentUtils.readIntentsWithRelation(node);
    }
}
