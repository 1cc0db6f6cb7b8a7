/*
 * Represents a fitness-report intent that carries no slots. `read` ignores its input and returns a
 * new instance, `write` returns an empty JSON object, and the entity type is always a fresh
 * `general`.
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

public class FitnessReport<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entity() {
        return (T) new general();
    }


    public FitnessReport() {
    }

    /**
     * Neither the node nor the key is consulted, so any input produces the same empty instance.
     */
    public static FitnessReport read(JsonNode node, Optional<String> key) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        FitnessReport<general> ret = new FitnessReport<>();
        return ret;
    }

    public static JsonNode write(FitnessReport<?> instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
