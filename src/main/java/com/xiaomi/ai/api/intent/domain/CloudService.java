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

/**
 * Slot-less domain; entity() builds a new general each call and casts it to T without a check.
 */
public class CloudService<T extends EntityType> extends IntentionEntity<T, general> {

    public CloudService() {
    }


    @Override
    public T entity() {
        return (T) new general();
    }

    /**
     * Neither payload nor spec is read, so the result is always a bare instance.
     */
    public static CloudService read(JsonNode payload, Optional<String> spec) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        CloudService cloudService = new CloudService();
        return cloudService;
    }

    /**
     * Writes an empty object node.
     */
    public static JsonNode write(CloudService cloudService) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode payload = IntentUtils.objectMapper.createObjectNode();
        return payload;
    }
}
