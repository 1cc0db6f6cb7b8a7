/*
 * Defines a phone-record intent entity with no slots. read ignores parser and alias and returns a
 * new instance, write returns an empty object node, and entity() returns a new general through an
 * unchecked cast to T.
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

public class PhoneRecord<T extends EntityType> extends IntentionEntity<T, general> {


    @Override
    public T entity() {
        return (T) new general();
    }

    /**
     * Every input yields the same empty instance, since nothing is read from the node.
     */
    public static PhoneRecord read(JsonNode parser, Optional<String> alias) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException  {
        PhoneRecord<?> value = new PhoneRecord();
        return value;
    }

    public static JsonNode write(PhoneRecord value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
