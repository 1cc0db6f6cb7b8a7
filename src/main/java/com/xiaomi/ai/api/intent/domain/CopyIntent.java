/*
 * Intent entity with no slots. read ignores both the JSON and the namespace and returns a new
 * instance. write returns a new empty object node, and entity() reports a general entity type.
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

public class CopyIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public CopyIntent() {
    }
    
    public static CopyIntent read(JsonNode jsonNode, Optional<String> contextNamespace) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new CopyIntent();
    }
    
    public static JsonNode write(CopyIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }
    
    /**
     * Builds a new general on every call; the cast to T is unchecked, so the returned object is a
     * general whatever T is.
     */
    @Override
    public T entity() {
        return (T) new general();
    }
}
