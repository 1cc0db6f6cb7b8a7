/*
 * Represents an intent with no slots and no entity_type field. read ignores the payload and spec
 * and returns a fresh instance, write returns an empty JSON object, and entity reports a general
 * instance. A read followed by a write therefore always yields an empty object, whatever the
 * input.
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

public class ClassSchedule<T extends EntityType> extends IntentionEntity<T, general> {

    public ClassSchedule() {
    }


    /**
     * Creates a new general on every call and casts it unchecked to T, because the class stores no
     * entity type of its own.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public static ClassSchedule read(JsonNode payload, Optional<String> spec) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ClassSchedule classSchedule = new ClassSchedule();
        return classSchedule;
    }

    public static JsonNode write(ClassSchedule classSchedule) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
        return payload;
    }
}
