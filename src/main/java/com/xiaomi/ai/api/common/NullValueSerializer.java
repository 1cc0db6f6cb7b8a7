/*
 * Jackson serializer that never writes output: whenever it is asked to write a value, it throws
 * JsonGenerationException describing where the missing value sat. It walks the generator's output
 * context chain from the innermost context out to the root, prepending one path segment per level.
 * Utils.dumpValue then adds details of the nearest enclosing non-null value before the error is
 * thrown.
 */
package com.xiaomi.ai.api.common;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;


class NullValueSerializer extends StdSerializer<Object> {

    public NullValueSerializer() {
        super(Object.class);
    }

    // Builds the path of the missing value from the output context chain and fails.
    private void throwForNull(JsonGenerator g) throws IOException {
        StringBuilder encoded = new StringBuilder();

        JsonStreamContext streamContext = g.getOutputContext();
        Object cur = streamContext.getCurrentValue();
        // Each pass prepends its segment, so the root ends up first; a null in field b of an
        // object held in field a of a root value of class C gives [C]/a/b.
        for (JsonStreamContext context = streamContext; context != null; context = context.getParent()) {
            String seg;
            if (context.inRoot()) {
                seg = "[" + cur.getClass().getName() + "]";
            } else if (context.inArray()) {
                // A negative current index is shown as 0.
                int index = (context.getCurrentIndex() < 0) ? 0 : context.getCurrentIndex();
                seg = "/[" + index + "";
            } else {
                seg = "/" + context.getCurrentName();
            }

            encoded.insert(0, seg);

            // cur keeps the nearest non-null current value seen so far; it supplies the class name
            // at the root and the value given to dumpValue.
            if (context.getCurrentValue() != null) {
                cur = context.getCurrentValue();
            }
        }
        Utils.dumpValue(cur, encoded);
        throw new JsonGenerationException("Missing required value: " + encoded.toString());
    }

    @Override
    public void serialize(Object value, JsonGenerator g, SerializerProvider provider)
            throws IOException {
        throwForNull(g);
    }

    @Override
    public void serializeWithType(Object value, JsonGenerator g, SerializerProvider provider,
                                  TypeSerializer typeSer) throws IOException {
        // The type-aware path fails exactly like serialize, so polymorphic values get the same
        // error.
        throwForNull(g);
    }
}
