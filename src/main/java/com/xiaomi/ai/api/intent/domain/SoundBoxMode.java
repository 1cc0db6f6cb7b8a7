/*
 * Defines a sound-box mode intent entity that carries no slots and no entity type: read ignores
 * its input and returns a new instance, and write returns an empty JSON object.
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

public class SoundBoxMode<T extends EntityType> extends IntentionEntity<T, general> {
    public static SoundBoxMode read(JsonNode node, Optional<String> instanceName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new SoundBoxMode();
    }

    public static JsonNode write(SoundBoxMode instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    public SoundBoxMode() {
    }

    @Override
    public T entity() {
        // Since no entity type is stored, entity() creates a new general on every call and casts
        // it to T.
        return (T) new general();
    }
}
