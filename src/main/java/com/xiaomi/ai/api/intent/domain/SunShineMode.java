/*
 * An intent entity with no slots. read ignores both of its arguments and returns a new instance.
 * write returns an empty object node whatever instance it is given.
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

public class SunShineMode<T extends EntityType> extends IntentionEntity<T, general> {
    public static SunShineMode read(JsonNode dragPreviewTask, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new SunShineMode();
    }

    /**
     * The output never depends on the argument, so a read followed by write always produces an
     * empty object.
     */
    public static JsonNode write(SunShineMode sunShineMode) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        // Builds a new general object on each call, since no entity type is stored.
        return (T) new general();
    }
}
