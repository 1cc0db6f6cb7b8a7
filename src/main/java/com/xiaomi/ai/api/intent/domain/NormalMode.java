/*
 * An intent entity that carries no data. read ignores both its node and its name, and write
 * ignores its argument and returns a new object node with nothing added.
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

public class NormalMode <T extends EntityType> extends IntentionEntity<T, general> {

    public static NormalMode read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new NormalMode();
    }

    public static JsonNode write(NormalMode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    /**
     * The cast to T is unchecked and erased, so it never fails here. Each call builds a separate
     * general object.
     */
    @Override
    public T entity() {
        return (T)new general();
    }

}
