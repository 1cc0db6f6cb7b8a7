/*
 * Represents an entity with no slots. read ignores the node and the domain and returns an empty
 * instance, and write always emits an empty JSON object, so a round trip carries no data. The
 * entity type it reports is a general instance.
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

public class AntiMissingMode<T extends EntityType> extends IntentionEntity<T, general> {
    public AntiMissingMode() {}

    public static AntiMissingMode read(JsonNode node, Optional<String> domain)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AntiMissingMode entity = new AntiMissingMode();
        return entity;
    }

    public static JsonNode write(AntiMissingMode entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }

    @Override
    public T entity() {
        // A new general object is created on every call rather than stored.
        return (T) new general();
    }
}
