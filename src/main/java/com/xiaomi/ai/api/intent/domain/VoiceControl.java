/*
 * Models the VoiceControl intent domain, which has no slots. Its read returns a new instance
 * without inspecting the node or key$. Its write returns a fresh empty object node whatever
 * instance is passed.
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

public class VoiceControl<T extends EntityType> extends IntentionEntity<T, general> {
    public static VoiceControl read(JsonNode obj_in, Optional<String> key$) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VoiceControl out = new VoiceControl<EntityType>();
        return out;
    }

    public static JsonNode write(VoiceControl obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
        return out;
    }

    public VoiceControl() {
        
    }

    @Override
    public T entity() {
        // Nothing is stored, so every call returns a new general, cast unchecked to T.
        return (T)(new general());
    }
}
