/*
 * Models the full-duplex intent, which carries no data. read returns an empty entity without
 * looking at the JSON, and write always returns an empty object.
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

public class FullDuplex<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entity() {
        // Each call creates a new general and casts it unchecked to T. No field holds it.
        return (T) new general();
    }

    public static FullDuplex read(JsonNode node, Optional<String> path) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Ignores node and path. The result always comes from the no-argument constructor.
        FullDuplex T = new FullDuplex();
        return T;
    }

    public static JsonNode write(FullDuplex value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Returns an empty object regardless of the value passed in.
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }

}
