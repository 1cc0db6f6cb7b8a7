/*
 * Represents a GameTurbo intent with no slots. read returns a bare instance without looking at the
 * node, write always yields an empty object, and entity() gives back a new general each time.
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

public class GameTurbo<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Both arguments are ignored, so every input maps to the same empty state.
     */
    public static GameTurbo<? extends EntityType> read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        GameTurbo<EntityType> x = new GameTurbo<>();
        return x;
    }

    public static JsonNode write(GameTurbo<? extends EntityType> value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity() {
        return (T) new general();
    }

}
