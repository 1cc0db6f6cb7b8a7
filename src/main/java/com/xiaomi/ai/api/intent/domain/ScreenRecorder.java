/*
 * Represents an intent without slots or entity type. read ignores its arguments and returns a new
 * instance, and write always returns an empty JSON object node.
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

public class ScreenRecorder<T extends EntityType> extends IntentionEntity<T, general> {
    public static ScreenRecorder read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new ScreenRecorder<>();
    }

    public static JsonNode write(ScreenRecorder entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity() {
        // Returns a freshly created general on each call, cast unchecked to T.
        return (T) new general();
    }
}
