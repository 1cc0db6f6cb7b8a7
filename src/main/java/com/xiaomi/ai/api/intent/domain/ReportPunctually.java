/*
 * Maps a report-punctually intention that carries no slots. read ignores both the JSON and the
 * variant and returns an empty instance, and write always produces an empty object node. entity
 * answers a new general instance on each call, so no entity type is kept between read and write.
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

public class ReportPunctually<T extends EntityType> extends IntentionEntity<T, general> {

    public ReportPunctually() {
    }

    public static ReportPunctually read(JsonNode json, Optional<String> variant) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ReportPunctually ret = new ReportPunctually();
        return ret;
    }

    public static JsonNode write(ReportPunctually intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonNode json = IntentUtils.objectMapper.createObjectNode();
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }
}
