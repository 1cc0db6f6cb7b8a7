/*
 * Gives the input method intent an entity with no slots: read ignores both the node and the name
 * and returns a new instance, write always returns a fresh empty object node, and entity reports a
 * general type.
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
 * 输入法
 */
public class InputMethod<T extends EntityType> extends IntentionEntity<T, general> {

    public InputMethod() {
    }

    static public InputMethod read(JsonNode node, Optional<String> name)
            throws JsonProcessingException, InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        InputMethod entity = new InputMethod();
        return entity;
    }

    static public JsonNode write(InputMethod entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }

    /**
     * Builds a new general object on each call; the cast to T is unchecked because T is erased, so
     * a mismatch shows only where a caller uses the result as its concrete T.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return (T) new general();
    }
}
