/*
 * Represents an entity with no data: read ignores both arguments and returns a new instance, write
 * returns an empty object node, and entity builds a fresh general on each call.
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

/**
 * tv_mode实体类.
 * tv_mode
 */
public class TvMode<T extends EntityType> extends IntentionEntity<T, general> {
    public static TvMode read(JsonNode object, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException  {
        TvMode tvMode = new TvMode<>();
        return tvMode;
    }

    @SuppressWarnings("unchecked")
    public static JsonNode write(TvMode tvMode) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonNode object = IntentUtils.objectMapper.createObjectNode();
        return object;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T entity() {
        // T is erased, so this cast performs no check at runtime. A mismatch would surface only
        // where a caller uses the result as a specific type.
        return (T) new general();
    }
}
