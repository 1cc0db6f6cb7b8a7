/*
 * Models an intent entity that carries no slots. read() ignores both of its arguments and returns
 * a fresh instance, and write() always yields an empty object node.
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

public class Alarm <T extends EntityType> extends IntentionEntity<T, general> {


    /**
     * Returns a new general instance on each call, cast to T, as there is no entity-type field to
     * return.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public Alarm() {

    }
    public static Alarm read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Alarm ent = new Alarm();
        return ent;
    }

    public static JsonNode write(Alarm entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }


}
