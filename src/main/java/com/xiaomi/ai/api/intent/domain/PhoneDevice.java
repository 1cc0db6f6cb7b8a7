/*
 * Defines a phone-device intent entity with its own DeviceType enum and an empty JSON form. read
 * ignores its input and returns a new instance, write returns an empty object node, and entity()
 * returns a new general cast to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class PhoneDevice<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Ids start at 1, so getId() is ordinal()+1; Telecom, for example, has ordinal 0 and id 1. App
     * and Watch use ids 2 and 3 here but 0 and 1 in PhoneCall.DeviceType.
     */
    public enum DeviceType {
        /**
         * Telecom is the default only for Jackson's enum reading; find and read return null for
         * unmatched names instead.
         */
        @JsonEnumDefaultValue
        Telecom(1, "Telecom"),
        App(2, "App"),
        Watch(3, "Watch");

        private int id;
        private String name;
        DeviceType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact, case-sensitive name match: "Telecom" gives Telecom, while "telecom" or null gives
         * null.
         */
        public static DeviceType find(final String name) {
            for (DeviceType entity : values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            return null;
        }
        public static DeviceType read(String s) {
            return find(s);
        }

        public static String write(DeviceType entity) {
            return entity.getName();
        }
    
        public int getId() { return id; }
    
        public String getName() { return name; }
    }


    /**
     * Unchecked cast of a fresh general on each call; a T other than general fails where the
     * caller uses the result.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    /**
     * Reads nothing from parser or alias, so every input gives an equal empty instance.
     */
    public static PhoneDevice read(JsonNode parser, Optional<String> alias) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException  {
        PhoneDevice<?> value = new PhoneDevice();
        return value;
    }

    public static JsonNode write(PhoneDevice value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
