/*
 * Models the boost-speed intent entity, which carries no fields. read ignores both the node and
 * the raw entity text and returns a new empty instance, write returns an empty object node, and
 * entity reports a new general instance.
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

import json.JsonObjectNode;

public class BoostSpeed<T extends EntityType> extends IntentionEntity<T, general> {
    public static BoostSpeed read(
            JsonNode entityNode,
            Optional<String> rawEntity
    ) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // No entity type is read here, since the class stores none.
        BoostSpeed e = new BoostSpeed();

        return e;
    }

    public static JsonNode write(BoostSpeed entityObj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

        return objectNode;
    }

    @Override
    public T entity() {
        // Each call returns a new general instance cast unchecked to T, because no entity type
        // field exists.
        return (T) new general();
    }
}
