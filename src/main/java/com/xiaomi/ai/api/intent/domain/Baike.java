/*
 * Models the Baike intent, which carries no fields: read ignores its JSON and referrer and returns
 * a new instance, write ignores its argument and returns an empty object node, and entity reports
 * a general value.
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

public class Baike<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entity() {
        // Builds a new general on every call instead of storing one, and casts it unchecked to T.
        return (T) new general();
    }

    public static Baike read(
            JsonNode o, Optional<String> referrer)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Baike d = new Baike<>();
        return d;
    }

    public static JsonNode write(Baike d)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode o = IntentUtils.objectMapper.createObjectNode();

        return o;
    }

}
