/*
 * Models an intent whose whole content is one required entity type, converted through IntentUtils
 * under the name "ScreenProjection". Three nested classes, privacyProtection, restScreen and
 * smallWindow, implement EntityType and carry no fields. Their read ignores the node, and their
 * write returns an empty object. The outer read wraps the type returned by readEntityType, and the
 * outer write returns that type's JSON unchanged. No slots are kept at this level, so the entity
 * type is the only state.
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

public class ScreenProjection<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Field-less like restScreen and smallWindow, so reading and writing it involve no slot data.
     */
    public static class privacyProtection implements EntityType {
        public static privacyProtection read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new privacyProtection();
        }

        public static JsonObjectNode write(privacyProtection entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class restScreen implements EntityType {
        public static restScreen read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new restScreen();
        }

        public static JsonObjectNode write(restScreen entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class smallWindow implements EntityType {
        public static smallWindow read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new smallWindow();
        }

        public static JsonObjectNode write(smallWindow entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Required, but left null by the no-arg constructor until setEntityType or the one-argument
     * constructor provides it.
     */
    @Required
    private T entity_type;
    public ScreenProjection() {
    }

    public ScreenProjection(T entity_type) {
        this.entity_type = entity_type;
    }

    public static ScreenProjection read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The node, the fixed name "ScreenProjection" and the optional entity type name are passed
        // through unchanged, and the result becomes entity_type.
        return new ScreenProjection<>(IntentUtils.readEntityType(node, "ScreenProjection", entityType));
    }

    public static JsonNode write(ScreenProjection entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returns a JsonObjectNode. No keys are added beyond what
        // the entity type writes.
        return (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }

    /**
     * Returns the same stored field as getEntityType.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public ScreenProjection setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }
}
