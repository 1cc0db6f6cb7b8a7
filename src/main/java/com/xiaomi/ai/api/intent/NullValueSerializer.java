/*
 * Serializer whose two entry points both throw instead of writing anything. They build a path to
 * the current position from the generator's output contexts, pass it with a value to
 * Utils.dumpValue, and throw a JsonGenerationException naming that path.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;


class NullValueSerializer extends StdSerializer<Object> {
    public NullValueSerializer() {super(Object.class);}

    private void throwForNull(JsonGenerator jgen) throws IOException {
        StringBuilder context = new StringBuilder();
        JsonStreamContext ctxt = jgen.getOutputContext();
        Object value = ctxt.getCurrentValue();
        // Steps are prepended, so fields "info" then "domain" under the root produce
        // "[class]/info/domain", where class is the name of the value's class.
        JsonStreamContext p = ctxt;

        // Build the path to the missing value from the innermost context outwards
        while (p != null) {
            String item = "";
            if (p.inRoot())
                item = "[" + value.getClass().getName() + "]";
            else if (p.inArray()) {
                int i = p.getCurrentIndex();
                // A negative index is clamped to 0.
                if (i < 0) i = 0;
                item = "/[" + i + "";
            }
            else
                item = "/" + p.getCurrentName();
            context.insert(0, item);
            // value ends as the outermost non-null current value, while the root label uses the
            // nearest non-null value found below the root.
            Object val = p.getCurrentValue();
            if (val != null)
                value = val;
            p = p.getParent();
        }
        Utils.dumpValue(value, context);
        throw new com.fasterxml.jackson.core.JsonGenerationException(
          "Missing required value: " + context.toString());
    }

    @Override
    public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        throwForNull(jgen);
    }

    @Override
    public void serializeWithType(Object value, JsonGenerator jgen, SerializerProvider provider, TypeSerializer typeSer) throws IOException {
        throwForNull(jgen);
    }
}
