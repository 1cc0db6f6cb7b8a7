/*
 * Holds an icon-arrangement setting whose only data is the required entity type, which chooses
 * between current-screen and automatic arrangement. read and write delegate entirely to
 * IntentUtils under the domain name "IconArragement" and add no slots of their own.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * 系统设置，图标排列方式
 */
public class IconArragement<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type; // 图标排列的类型，诸如当前屏幕、自动

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public IconArragement() {
    }

    /**
     * Unlike Humidifier.read, no keys are checked; whatever readEntityType returns becomes the
     * entity type.
     */
    public static IconArragement read(JsonNode objectNode, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        IconArragement entity = new IconArragement(IntentUtils.<EntityType>readEntityType(objectNode, "IconArragement", version));
        return entity;
    }

    /**
     * The output is exactly the node writeEntityType produces for the entity type.
     */
    public static JsonNode write(IconArragement data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(data.entity_type);
        return objectNode;
    }


    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public IconArragement setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public IconArragement(T entity_type2) {
        this.entity_type = entity_type2;
    }

    /**
     * A marker kind with no payload: read ignores the node and write returns an empty object.
     */
    public static class currentScreen implements EntityType {
        public static currentScreen read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new currentScreen();
        }

        public static JsonObjectNode write(currentScreen data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Same shape as currentScreen; only the class chosen tells the two apart.
     */
    public static class auto implements EntityType {
        public static auto read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new auto();
        }

        public static JsonObjectNode write(auto data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
}
