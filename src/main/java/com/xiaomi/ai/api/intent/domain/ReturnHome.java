/*
 * Maps a return-home intention with no slots and no stored entity type. read discards both the
 * JSON and the variant, write always yields an empty object node, and entity answers a freshly
 * built general instance each time it is called. Reading then writing therefore drops any keys the
 * input carried.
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

public class ReturnHome<T extends EntityType> extends IntentionEntity<T, general> {

    public ReturnHome() {
    }

    public static ReturnHome read(JsonNode json, Optional<String> variant) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ReturnHome ret = new ReturnHome();
        return ret;
    }

    public static JsonNode write(ReturnHome intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonNode json = IntentUtils.objectMapper.createObjectNode();
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }
}
