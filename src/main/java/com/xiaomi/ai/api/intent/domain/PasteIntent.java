/*
 * PasteIntent is an intent with no slots. read ignores node and name and returns a fresh instance,
 * write always returns an empty object node, and entity() builds a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class PasteIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public static PasteIntent read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        PasteIntent entity = new PasteIntent();
        return entity;
    }

    public static JsonNode write(PasteIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = (JsonObjectNode) IntentUtils.objectMapper.createObjectNode();
        return json;
    }

    @Override
    public T entity() {
        // The unchecked cast to T is erased at runtime. A caller that declared T as anything other
        // than general gets a ClassCastException only where it uses the result.
        return (T) (new general());
    }
}
