/*
 * Maps a retract intention that has no slots. read ignores the JSON and the variant and returns a
 * bare instance, and write always returns an empty object node. entity builds a new general on
 * each call instead of keeping one, so two calls never return the same object.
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

public class RetractIntent<T extends EntityType> extends IntentionEntity<T, general> {

    public RetractIntent() {
    }

    public static RetractIntent read(JsonNode json, Optional<String> variant) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        RetractIntent ret = new RetractIntent();
        return ret;
    }

    public static JsonNode write(RetractIntent intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonNode json = IntentUtils.objectMapper.createObjectNode();
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }
}
