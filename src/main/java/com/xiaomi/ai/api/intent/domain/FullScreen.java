/*
 * Represents a FullScreen intent with no slots. read ignores its input and builds a bare instance,
 * write always emits an empty JSON object, and entity() returns a general value, so any payload
 * round-trips to {}.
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

public class FullScreen<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Neither node nor entityType is read, so malformed or unrelated JSON still yields a new empty
     * instance.
     */
    public static FullScreen<? extends EntityType> read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        FullScreen<EntityType> x = new FullScreen<>();
        return x;
    }

    public static JsonNode write(FullScreen<? extends EntityType> value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity() {
        return (T) new general();
    }

}
