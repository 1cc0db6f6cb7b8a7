/*
 * Models the VideoToolbox intent domain, which carries no slots. read ignores its input and key$
 * and returns a new instance. write returns a new empty object node for any argument, so every
 * instance serializes the same way.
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

public class VideoToolbox<T extends EntityType> extends IntentionEntity<T, general> {
    public static VideoToolbox read(JsonNode obj_in, Optional<String> key$) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VideoToolbox out = new VideoToolbox<EntityType>();
        return out;
    }

    public static JsonNode write(VideoToolbox obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
        return out;
    }

    public VideoToolbox() {
        
    }

    @Override
    public T entity() {
        // Builds a new general on every call and casts it unchecked to T, because no entity is
        // stored.
        return (T)(new general());
    }
}
