/*
 * Models the ViewMoreSources intent domain, which has no fields. read disregards both the node and
 * key$ and just returns a fresh instance. write always produces a new empty object node, so
 * nothing from an instance reaches the output.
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

public class ViewMoreSources<T extends EntityType> extends IntentionEntity<T, general> {
    public static ViewMoreSources read(JsonNode obj_in, Optional<String> key$) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ViewMoreSources out = new ViewMoreSources<EntityType>();
        return out;
    }

    public static JsonNode write(ViewMoreSources obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
        return out;
    }

    public ViewMoreSources() {
        
    }

    @Override
    public T entity() {
        // With no stored entity, each call creates a separate general, cast unchecked to T.
        return (T)(new general());
    }
}
