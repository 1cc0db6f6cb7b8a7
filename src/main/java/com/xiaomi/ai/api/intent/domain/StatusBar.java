/*
 * Models a status-bar intent entity that carries no slots. read returns a fresh instance without
 * inspecting the node, write returns a new empty JSON object, and entity() builds a new general
 * instance on each call, so two calls never return the same object.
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

public class StatusBar<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entity() {
        return (T) new general();
    }

    public static StatusBar read(JsonNode jsonNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new StatusBar();
    }

    public static JsonNode write(StatusBar statusBar) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
