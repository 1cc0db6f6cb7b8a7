/*
 * Models an "AppLock" intent with no fields. read ignores both arguments and returns a new
 * instance, and write returns a new empty object node, so any input round-trips to {}.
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

public class AppLock<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Nothing is stored, so each call returns a fresh general instance cast to T.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public static AppLock read(JsonNode objectNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new AppLock();
    }

    public static JsonNode write(AppLock appLock) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
