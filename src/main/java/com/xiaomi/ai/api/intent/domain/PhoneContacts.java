/*
 * Defines a phone-contacts intent entity whose JSON form carries nothing: read ignores its input
 * and returns a fresh instance, and write returns an empty object node for any instance. The
 * nested classes all, redial and number are stateless entity types with the same empty read and
 * write. entity() ignores T's actual class and returns a new general each call.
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
 * No fields are declared, so nothing is carried from read to write.
 */
public class PhoneContacts<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Stateless marker entity type; read ignores the node and write returns an empty object node.
     */
    public static class all implements EntityType {
        public static all read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new all();
        }
        public static JsonObjectNode write(all entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    public static class redial implements EntityType {
        public static redial read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new redial();
        }
        public static JsonObjectNode write(redial entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    public static class number implements EntityType {
        public static number read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new number();
        }
        public static JsonObjectNode write(number entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Creates a new general on every call and casts it to T. The cast is unchecked because of
     * erasure, so a caller whose T is not general gets a ClassCastException where the result is
     * used, not here.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    /**
     * Neither parser nor alias is consulted, so any input, even a node with fields, produces the
     * same empty instance.
     */
    public static PhoneContacts read(JsonNode parser, Optional<String> alias) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException  {
        PhoneContacts<?> value = new PhoneContacts();
        return value;
    }

    /**
     * Ignores value, so the output is an empty object for every instance.
     */
    public static JsonNode write(PhoneContacts value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
