/*
 * Represents a screen-covering intent with no slots. write emits an empty JSON object, read
 * ignores both the input and the suffix, and the entity is a fresh general each time.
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
 * 遮住屏幕
 */
@SuppressWarnings("unused")
public class CoverScreen<T extends EntityType> extends IntentionEntity<T, general> {

    public CoverScreen() {
    }

    public static CoverScreen read(JsonNode data, Optional<String> suffix) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new CoverScreen();
    }

    public static JsonNode write(CoverScreen value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity() {
        // A new general is built on each call and cast unchecked to T.
        return (T)new general();
    }

}
