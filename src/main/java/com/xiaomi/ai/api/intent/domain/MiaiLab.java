/*
 * A stub for the MiaiLab domain with no fields: read ignores both arguments and returns a new
 * instance, and write returns an empty object node for any entity.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

public class MiaiLab<T extends com.xiaomi.ai.api.intent.EntityType> extends IntentionEntity<T, general> {
    public static MiaiLab read(JsonNode e, Optional<String> filed)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new MiaiLab();
    }

    public static JsonNode write(MiaiLab entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity() {
        // Builds a new general on each call. The unchecked cast to T moves any type mismatch to
        // the caller's use site.
        return (T) new general();
    }
}
