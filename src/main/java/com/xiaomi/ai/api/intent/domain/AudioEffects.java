/*
 * Maps the AudioEffects intent to and from JSON with no fields at all. read ignores its node and
 * item key, write ignores its argument and returns an empty object node, and entity reports a
 * general type.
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

public class AudioEffects<T extends EntityType> extends IntentionEntity<T, general> {

    public static AudioEffects read(JsonNode jsonObjectNode, Optional<String> itemKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AudioEffects v = new AudioEffects();
        return v;
    }

    public static JsonNode write(AudioEffects v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();

        return jsonObjectNode;
    }

    @Override
    public T entity() {
        // Each call constructs a new general and casts it to T unchecked.
        return (T)new general();
    }

}
