/*
 * Converts a HospitalVisit intent that carries no data: read ignores both the scope and null_scop
 * and returns a fresh empty instance, and write always produces an empty JSON object.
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

public class HospitalVisit<T extends EntityType> extends IntentionEntity<T, general> {
    public HospitalVisit() {
    }

    @SuppressWarnings("unused")
    public static HospitalVisit read(JsonNode scope, Optional<String> null_scop) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        HospitalVisit entity = new HospitalVisit();
        return entity;
    }

    @SuppressWarnings("unused")
    public static JsonNode write(HospitalVisit entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
        return scope;
    }

    @Override
    public T entity() {
        // Builds a new general on every call instead of storing one; the cast to T is unchecked.
        return (T) new general();
    }


}
