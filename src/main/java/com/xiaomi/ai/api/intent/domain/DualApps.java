/*
 * DualApps intent payload carries no data: read ignores the node and domain name and returns a new
 * instance, write returns an empty object, and entity() reports a general entity type.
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

public class DualApps<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entity() {
        // Builds a new general on each call; the cast to T is unchecked and, because of erasure,
        // not verified here.
        return (T) new general();
    }

    public DualApps() {
    }

    public static DualApps read(JsonNode node, Optional<String> domainName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        DualApps domain = new DualApps();
        return domain;
    }

    public static JsonNode write(DualApps domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
