/*
 * Represents an intent that carries no data at all. read ignores both the node and the entity type
 * name and returns a new instance, and write always emits an empty JSON object.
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

public class SaveAsIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public static SaveAsIntent read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new SaveAsIntent<>();
    }

    public static JsonNode write(SaveAsIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity() {
        // Builds a new general on every call and casts it to T without a check.
        return (T) new general();
    }
}
