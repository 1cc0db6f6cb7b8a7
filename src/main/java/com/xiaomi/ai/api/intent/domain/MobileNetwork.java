/*
 * Represents an intent with no entity-type field and no slots: read ignores node and option and
 * returns a bare instance, and write ignores its argument and returns a new empty object node.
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

public class MobileNetwork<T extends EntityType> extends IntentionEntity<T, general> {
    public static MobileNetwork read(JsonNode node, Optional<String> option)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {

        // entity
        MobileNetwork te = new MobileNetwork();

        // slots
        // none

        return te;
    }

    public static JsonNode write(MobileNetwork te)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

        // slots
        // none

        return node;
    }

    @Override
    public T entity() {
        // Builds a new general on every call and casts it to T unchecked, so entity() never
        // returns the same object twice.
        return (T) new general();
    }

}
