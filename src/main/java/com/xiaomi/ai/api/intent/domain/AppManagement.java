/*
 * Models an "AppManagement" intent whose only content is its entity type, chosen by T. read
 * delegates decoding of the variant to IntentUtils.readEntityType under the name "AppManagement".
 * write returns the node IntentUtils.writeEntityType produces for the stored variant and adds no
 * keys. The two nested variants, permission and __default, carry no data, so each reads to a new
 * instance and writes to an empty object.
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
 * entity() returns the stored entity_type. It is null when the no-arg constructor was used and
 * setEntityType was never called.
 */
public class AppManagement<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public AppManagement setEntityType(T entityType) {
        entity_type = entityType;
        return this;
    }

    public AppManagement(T entityType) {
        entity_type = entityType;
    }

    public AppManagement() {}

    public static AppManagement read(JsonNode objectNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The optional argument is passed through to readEntityType and is used nowhere else here.
        return new AppManagement(IntentUtils.readEntityType(objectNode, "AppManagement", optional));
    }

    public static JsonNode write(AppManagement appManagement) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return (JsonObjectNode) IntentUtils.writeEntityType(appManagement.entity_type);
    }

    /**
     * read here ignores its input node. Both nested variants are empty markers whose write always
     * gives a new empty object.
     */
    public static class permission implements EntityType {
        public static permission read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new permission();
        }

        public static JsonObjectNode write(permission permission) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class __default implements EntityType {
        public static __default read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new __default();
        }

        public static JsonObjectNode write(__default defaultType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
