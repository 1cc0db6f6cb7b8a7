/*
 * Represents a printing intent with no slots or entity type. read discards both its JSON and
 * parentName, write always produces an empty object node, and entity() builds a new general
 * instance on every call, cast to T.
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

public class Printing<T extends EntityType> extends IntentionEntity<T, general> {
    public Printing() {
    }

    /**
     * Whatever the JSON holds is dropped here, and write never restores it, because it always
     * returns {}.
     */
    public static Printing read(JsonNode json, Optional<String> parentName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Printing entity = new Printing();
        return entity;
    }

    public static JsonNode write(Printing entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json;
        json = IntentUtils.objectMapper.createObjectNode();
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }
}
