/*
 * Acts as an entity type with no content: read ignores its JsonNode argument and returns a new
 * general, and write returns a fresh object node from IntentUtils.objectMapper with no fields
 * added.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class general implements EntityType {
    public static general read(JsonNode jsonParser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return new general();
    }

    public static JsonObjectNode write(general ai_api_intent_general) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
