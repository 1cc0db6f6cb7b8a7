/*
 * Maps a rotate-off intention that holds no slots. read returns a bare instance without looking at
 * the JSON or the variant, and write always returns an empty object node. entity creates a new
 * general instance on every call rather than returning a stored one.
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

public class RotateOff<T extends EntityType> extends IntentionEntity<T, general> {

    public RotateOff() {
    }

    public static RotateOff read(JsonNode json, Optional<String> variant) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        RotateOff ret = new RotateOff();
        return ret;
    }

    public static JsonNode write(RotateOff intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonNode json = IntentUtils.objectMapper.createObjectNode();
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }
}
