/*
 * EarthquakeWarning intent payload has no fields: read discards its node and domain name, write
 * produces an empty JSON object, and entity() answers a general entity type.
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

public class EarthquakeWarning<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entity() {
        // Builds a fresh general each time; the cast to T is unchecked and cannot fail at this
        // point because T is erased.
        return (T) new general();
    }

    public EarthquakeWarning() {
    }

    public static EarthquakeWarning read(JsonNode node, Optional<String> domainName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        EarthquakeWarning domain = new EarthquakeWarning();
        return domain;
    }

    public static JsonNode write(EarthquakeWarning domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
