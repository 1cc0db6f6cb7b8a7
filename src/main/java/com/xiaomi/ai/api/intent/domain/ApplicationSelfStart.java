/*
 * Maps the ApplicationSelfStart intent to and from JSON with no fields at all. read ignores its
 * node and item key and returns a new instance. write ignores its argument and returns an empty
 * object node, so a round trip always yields an empty object.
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

public class ApplicationSelfStart<T extends EntityType> extends IntentionEntity<T, general> {

    public static ApplicationSelfStart read(JsonNode jsonObjectNode, Optional<String> itemKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ApplicationSelfStart v = new ApplicationSelfStart();
        return v;
    }

    public static JsonNode write(ApplicationSelfStart v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();

        return jsonObjectNode;
    }

    @Override
    public T entity() {
        // A new general is built on every call and cast to T without a check, so no single general
        // instance is shared between calls.
        return (T)new general();
    }

}
