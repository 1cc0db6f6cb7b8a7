/*
 * Maps the AutoTask intent to and from JSON with no fields. read returns a new instance whatever
 * node or item key it gets, and write always returns an empty object node.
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

public class AutoTask<T extends EntityType> extends IntentionEntity<T, general> {

    public static AutoTask read(JsonNode jsonObjectNode, Optional<String> itemKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AutoTask v = new AutoTask();
        return v;
    }

    public static JsonNode write(AutoTask v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();

        return jsonObjectNode;
    }

    @Override
    public T entity() {
        // A fresh general is constructed per call and cast to T without a runtime check.
        return (T)new general();
    }

}
