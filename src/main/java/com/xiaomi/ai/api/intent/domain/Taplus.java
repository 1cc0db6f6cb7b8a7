/*
 * Represents the Taplus intent, which carries no slots and no stored entity type.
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

public class Taplus<T extends EntityType> extends IntentionEntity<T, general> {

    public Taplus() {
    }

    @Override
    public T entity() {
        // Returns a fresh general instance on each call, cast to T, because no entity type is
        // stored.
        return (T) new general();
    }

    public static Taplus read(JsonNode node, Optional<String> type) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Both the node and the type hint are ignored, since there is nothing to read.
        Taplus raw = new Taplus();
        return raw;
    }

    public static JsonNode write(Taplus raw) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Always an empty object, matching read, which takes nothing from its input.
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        return objectNode;
    }
}
