/*
 * Represents a deny intent with no slots. read ignores its input and returns a new object, write
 * always returns an empty JSON object, and entity() builds a new general on each call.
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

/**
 * Deny intent
 */
public class DenyIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * 从 jsonNode 中读取 entity type
     */
    public static DenyIntent read(JsonNode jsonNode,
                                  Optional<String> namespace)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        // Neither the node nor the namespace is read, so every call gives an equivalent empty
        // DenyIntent.
        DenyIntent result = new DenyIntent();
        return result;
    }

    /**
     * 将 entity type 写入到 json node 中
     */
    public static JsonNode write(DenyIntent entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        return jsonNode;
    }

    @Override
    public T entity() {
        // Returns a new general through an unchecked cast to T, since no entity type is stored.
        return (T) new general();
    }

}
