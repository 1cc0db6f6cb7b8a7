/*
 * Converts a shut-up intent that carries no slots. read ignores both the node and the domain and
 * returns a new instance, and write always returns an empty object node. entity() creates a
 * general value on each call instead of returning a stored field.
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

public class ShutUpIntent<T extends EntityType>  extends IntentionEntity<T, general>{
    //no arg constructor
    public ShutUpIntent() {
    }

    public static ShutUpIntent read(JsonNode node, Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Any input, even an empty object, gives an equal result.
        ShutUpIntent value = new ShutUpIntent();
        return value;
    }

    public static JsonNode write(ShutUpIntent value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }


    @Override
    public T entity() {
        return (T) new general();
    }
}
