/*
 * Models a general-domain intent with no slots: read ignores the node and the intent name and
 * returns a new instance, and write always returns an empty JSON object, so a round trip keeps no
 * data.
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

public class CutIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        // Builds a new general instance on every call and casts it to T. The cast is unchecked
        // because T is erased at run time.
        return (T) new general();
    }

    public static CutIntent read(
            JsonNode jsonNode, Optional<String> intentName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        @SuppressWarnings("unused")
        CutIntent intent = new CutIntent<>();

        return intent;
    }

    public static JsonNode write(
            CutIntent intent)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

        return objectNode;
    }
}
