/*
 * Represents a default intent with no slots of its own. read ignores both the node and the
 * namespace, write always yields an empty JSON object, and entity() builds a new general instance
 * on each call.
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
 * 默认intent
 */
public class DefaultIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * 从 jsonNode 中读取 entity type
     */
    public static DefaultIntent read(JsonNode jsonNode,
                                     Optional<String> namespace)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        // Neither jsonNode nor namespace is consulted, so any input gives an equivalent empty
        // object.
        DefaultIntent result = new DefaultIntent();
        return result;
    }

    /**
     * 将 entity type 写入到 json node 中
     */
    public static JsonNode write(DefaultIntent entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        return jsonNode;
    }

    @Override
    public T entity() {
        // No entity type is stored. Each call creates a new general and returns it through an
        // unchecked cast to T, so a mismatched T only fails where the caller uses the value.
        return (T) new general();
    }

}
