/*
 * Maps the VehicleNumber intent entity, which carries no data. read ignores the JSON entirely,
 * write always emits an empty object, and entity() hands back a new general instance.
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

public class VehicleNumber<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Both the body and relatedDomain are ignored; every call returns a new, empty VehicleNumber.
     */
    public static VehicleNumber read(JsonNode body, Optional<String> relatedDomain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new VehicleNumber();
    }

    public static JsonNode write(VehicleNumber entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode body = IntentUtils.objectMapper.createObjectNode();
        return body;
    }

    @Override
    public T entity() {
        // Creates a new general object on each call and returns it through an unchecked cast to T.
        return (T) new general();
    }
}
