/*
 * Handles the AutomaticTask intent, which has no fields. read ignores the node and item key, write
 * always returns an empty object node, and entity reports a new general type.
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

public class AutomaticTask<T extends EntityType> extends IntentionEntity<T, general> {

    public static AutomaticTask read(JsonNode jsonObjectNode, Optional<String> itemKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AutomaticTask v = new AutomaticTask();
        return v;
    }

    public static JsonNode write(AutomaticTask v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();

        return jsonObjectNode;
    }

    @Override
    public T entity() {
        // The unchecked cast means T is not verified here; each call returns a different general
        // instance.
        return (T)new general();
    }

}
