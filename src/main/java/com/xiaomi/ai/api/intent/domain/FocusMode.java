/*
 * Represents a focus-mode intent with no slots. `read` ignores the node and key and returns a new
 * instance, `write` always produces an empty JSON object, and `entity` reports a newly built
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

public class FocusMode<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entity() {
        // Unchecked cast: a new `general` is returned on each call whatever `T` is declared as.
        return (T) new general();
    }


    public FocusMode() {
    }

    public static FocusMode read(JsonNode node, Optional<String> key) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        FocusMode<general> ret = new FocusMode<>();
        return ret;
    }

    public static JsonNode write(FocusMode<?> instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
