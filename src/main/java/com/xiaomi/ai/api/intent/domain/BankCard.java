/*
 * Models the BankCard intent, which carries no fields: read discards the JSON and referrer and
 * returns a fresh instance, and write discards its argument and returns a new empty object node.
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

public class BankCard<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entity() {
        // No entity_type is stored, so each call creates a new general and casts it unchecked to
        // T.
        return (T) new general();
    }

    public static BankCard read(
            JsonNode o, Optional<String> referrer)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        BankCard d = new BankCard<>();
        return d;
    }

    public static JsonNode write(BankCard d)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode o = IntentUtils.objectMapper.createObjectNode();

        return o;
    }

}
