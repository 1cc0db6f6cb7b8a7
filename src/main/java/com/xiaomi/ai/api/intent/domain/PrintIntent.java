/*
 * Represents a print intent that carries no slots. read ignores both the JSON and parentName and
 * returns a new instance, write always returns an empty JSON object, and entity() hands back a
 * fresh general object on each call.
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

public class PrintIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public PrintIntent() {
    }

    /**
     * Because no field is read, any input, including an empty or unrelated object, gives a result
     * indistinguishable from new PrintIntent().
     */
    public static PrintIntent read(JsonNode json, Optional<String> parentName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PrintIntent entity = new PrintIntent();
        return entity;
    }

    public static JsonNode write(PrintIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json;
        json = IntentUtils.objectMapper.createObjectNode();
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }
}
