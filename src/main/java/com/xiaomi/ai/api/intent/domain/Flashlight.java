/*
 * Represents a flashlight intent with no slots. `read` discards its inputs and returns a new
 * instance, `write` yields an empty JSON object, and `entity` builds a new `general` on every
 * call.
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

public class Flashlight<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entity() {
        return (T) new general();
    }


    public Flashlight() {
    }

    /**
     * Every input gives an equal empty instance, so a round trip through `write` and `read` loses
     * nothing.
     */
    public static Flashlight read(JsonNode node, Optional<String> key) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Flashlight<general> ret = new Flashlight<>();
        return ret;
    }

    public static JsonNode write(Flashlight<?> instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
