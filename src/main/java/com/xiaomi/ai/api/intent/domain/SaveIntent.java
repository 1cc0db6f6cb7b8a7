/*
 * Represents an intent with no slots or entity type. read discards its node and name arguments and
 * returns a new instance, and write returns an empty object node whatever the instance holds.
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

public class SaveIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public static SaveIntent read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new SaveIntent<>();
    }

    public static JsonNode write(SaveIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity() {
        // A fresh general is created per call and cast unchecked to T.
        return (T) new general();
    }
}
