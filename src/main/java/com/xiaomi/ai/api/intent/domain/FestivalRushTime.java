/*
 * Models an intent with no fields. read ignores both the node and the provider and returns a fresh
 * instance, and write ignores its argument and returns an empty object node, so the JSON form is
 * always {}.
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

/**
 * 节点抢购时间
 */
public class FestivalRushTime<T extends EntityType> extends IntentionEntity<T, general> {

    public static FestivalRushTime read(JsonNode node, Optional<String> provider) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new FestivalRushTime();
    }

    public static JsonNode write(FestivalRushTime festivalRushTime) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode sNode = IntentUtils.objectMapper.createObjectNode();
        return sNode;
    }

    /**
     * Builds a new general on every call and casts it to T unchecked, because no entity type is
     * stored.
     */
    @Override
    public T entity() {
        return (T) new general();
    }
}
