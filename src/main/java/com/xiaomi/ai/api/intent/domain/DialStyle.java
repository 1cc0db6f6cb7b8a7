/*
 * Models an intent entity with no data: read ignores both the node and the domain, and write
 * returns a new empty object node on every call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

public class DialStyle<T extends EntityType> extends IntentionEntity<T, general> {

    public static DialStyle read (final JsonNode node, final Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        final DialStyle obj = new DialStyle<>();
        return obj;
    }

    public static JsonNode write (final DialStyle obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity () {
        // No entity type is stored, so each call builds a new general instance and casts it to T.
        return (T) new general();
    }

    public DialStyle() {
    }
}
