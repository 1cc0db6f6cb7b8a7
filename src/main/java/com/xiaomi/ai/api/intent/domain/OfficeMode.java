/*
 * A data-free intent entity: read ignores its JSON node and name, and write returns a new object
 * node with nothing added.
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

public class OfficeMode <T extends EntityType> extends IntentionEntity<T, general> {

    public static OfficeMode read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new OfficeMode();
    }

    public static JsonNode write(OfficeMode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    /**
     * An unchecked, erased cast that cannot fail at this point. Each call returns a separate
     * general instance.
     */
    @Override
    public T entity() {
        return (T)new general();
    }

}
