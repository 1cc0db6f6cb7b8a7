/*
 * An intent entity with no slots. read ignores its arguments and returns a new instance, write
 * always returns an empty object node, and entity() builds a new general object on each call.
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

public class SystemLanguage<T extends EntityType> extends IntentionEntity<T, general> {
    public static SystemLanguage read(JsonNode dragPreviewTask, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new SystemLanguage();
    }

    /**
     * The output never depends on the argument, so a read followed by write always produces an
     * empty object.
     */
    public static JsonNode write(SystemLanguage systemLanguage) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        return (T) new general();
    }
}
