/*
 * Stand-in for com.xiaomi.ai.api.intent.IntentionSerializer of the AI engine's API library (not
 * served by any registry): writes an Intention in the JSON form IntentUtils.writeIntention gives.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

class IntentionSerializer extends StdSerializer<Intention> {
    IntentionSerializer() {
        super(Intention.class);
    }

    @Override
    public void serialize(Intention value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        try {
            gen.writeTree(IntentUtils.writeIntention(value));
        } catch (ReflectiveOperationException e) {
            throw JsonMappingException.from(gen, "cannot write intention " + value.getName(), e);
        }
    }
}
