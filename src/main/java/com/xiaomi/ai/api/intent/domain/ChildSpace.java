/*
 * Represents a child-space intent that holds no data. read disregards the node and the entity-type
 * hint. write emits an empty object node. entity() constructs a new general each time it is
 * called.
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

public class ChildSpace<T extends EntityType> extends IntentionEntity<T, general> {
    public ChildSpace() {
    }

    /**
     * Every input yields an equal, empty instance, since nothing is taken from the node.
     */
    public static ChildSpace read(JsonNode node, Optional<String> entityType) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        ChildSpace e = new ChildSpace();

        return e;
    }

    public static JsonNode write(ChildSpace e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

        return node;
    }

    @Override
    public T entity() {
        return (T) new general();
    }
}
