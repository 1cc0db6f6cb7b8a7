/*
 * Models an "ApplicationNetwork" intent with no fields. read ignores its node and optional
 * arguments and returns a new instance, and write always returns a new empty object node.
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

public class ApplicationNetwork<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * No entity type is stored, so each call builds a new general instance and casts it to T.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public static ApplicationNetwork read(JsonNode objectNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new ApplicationNetwork();
    }

    public static JsonNode write(ApplicationNetwork applicationNetwork) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
