/*
 * Represents a slot-less entity whose entity() builds a new general object on each call, whose
 * read returns an empty instance and whose write returns an empty object node.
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

public class MiCoin<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entity() {
        // Creates a new general instance on every call. The cast to T is unchecked, so no type
        // test happens here.
        return (T) new general();
    }

    public MiCoin() {

    }

    
    /**
     * json and slotName are not consulted.
     */
    public static MiCoin read(JsonNode json, Optional<String> slotName) throws
        InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        MiCoin entity = new MiCoin();
        return entity;
    }

    
    /**
     * The entity argument is not read; the result is always an empty object.
     */
    public static JsonNode write(MiCoin entity) throws
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
        return json;
    }

}
