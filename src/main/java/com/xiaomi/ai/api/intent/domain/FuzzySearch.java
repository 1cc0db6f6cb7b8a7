/*
 * Represents a FuzzySearch intent that carries no slot data. read discards its arguments, write
 * returns a new empty object node whatever the value holds, and entity() builds a general on each
 * call.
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

public class FuzzySearch<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The node and the optional entity-type name go unused; every call returns a new instance with
     * nothing set.
     */
    public static FuzzySearch<? extends EntityType> read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        FuzzySearch<EntityType> x = new FuzzySearch<>();
        return x;
    }

    public static JsonNode write(FuzzySearch<? extends EntityType> value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity() {
        return (T) new general();
    }

}
