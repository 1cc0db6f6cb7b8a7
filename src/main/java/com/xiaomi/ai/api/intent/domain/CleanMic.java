/*
 * Models an intent that carries no slots. read discards the payload and spec and returns a new
 * instance, and write emits an empty JSON object, so only the class itself survives a round trip.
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

import json.JsonObjectNode;

public class CleanMic<T extends EntityType> extends IntentionEntity<T, general> {

    public CleanMic() {
    }


    /**
     * With no stored entity type, a fresh general is built on each call and cast unchecked to T.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public static CleanMic read(JsonNode payload, Optional<String> spec) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        CleanMic cleanMic = new CleanMic();
        return cleanMic;
    }

    public static JsonNode write(CleanMic cleanMic) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
        return payload;
    }
}
