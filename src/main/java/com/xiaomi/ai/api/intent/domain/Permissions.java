/*
 * Defines an intention entity with no fields, so any instance round-trips as an empty JSON object
 * and reports a general entity type.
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

public class Permissions<T extends EntityType> extends IntentionEntity<T,general> {
    /**
     * Ignores both the tree and the type options, so any input, including one with keys, yields a
     * new empty instance.
     */
    public static Permissions read(JsonNode tree, Optional<String> entityTypeOptions) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new Permissions();
    }

    /**
     * Returns a fresh empty object node whatever obj holds.
     */
    public static JsonNode write(Permissions obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();

        return tree;
    }
    @Override
    public T entity() {
        // Builds a new general on each call and casts it to T, instead of reading a stored type.
        return (T)(new general());
    }

}
