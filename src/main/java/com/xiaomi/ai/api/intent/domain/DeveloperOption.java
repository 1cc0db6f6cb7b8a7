/*
 * Represents a developer-option intent that carries no slots. read ignores its input and returns a
 * new object, write always returns an empty JSON object, and entity() builds a new general on each
 * call.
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
 * Developer模式相关的意图
 */
public class DeveloperOption<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * 从 jsonNode 中读取 entity type
     */
    public static DeveloperOption read(JsonNode jsonNode,
                                       Optional<String> namespace)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        // jsonNode and namespace are both ignored, so the result never depends on the input.
        DeveloperOption result = new DeveloperOption();
        return result;
    }

    /**
     * 将 entity type 写入到 json node 中
     */
    public static JsonNode write(DeveloperOption entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        return jsonNode;
    }

    @Override
    public T entity() {
        // Each call creates a new general and casts it unchecked to T; there is no stored entity
        // type to return.
        return (T) new general();
    }

}
