/*
 * Intent entity with no slots. read discards its arguments and returns a new instance. write
 * produces an empty object node from IntentUtils.objectMapper, and entity() reports a general
 * entity type.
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

public class CorrectIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public CorrectIntent() {
    }
    
    public static CorrectIntent read(JsonNode jsonNode, Optional<String> contextNamespace) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new CorrectIntent();
    }
    
    public static JsonNode write(CorrectIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }
    
    /**
     * A fresh general is created on each call; the cast to T is unchecked, so callers always
     * receive a general regardless of T.
     */
    @Override
    public T entity() {
        return (T) new general();
    }
}
