/*
 * Holds a Navigate-button intent that has no slots of its own: read ignores both the JSON node and
 * the code and returns a new empty instance, and write returns a new empty object node from
 * IntentUtils.objectMapper.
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

public class NavigateButton<T extends EntityType> extends IntentionEntity<T,general> {
    public static NavigateButton read(JsonNode jsonNode, Optional<String> code) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        NavigateButton intent = new NavigateButton<>();
        return intent;
    }

    public static JsonNode write(NavigateButton intent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }

    /**
     * Makes a new general on every call and casts it to T unchecked.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return (T) new general();
    }
}
