/*
 * Maps the VehicleDashboard intent entity between JSON and Java objects, and the entity holds only
 * its required entity type. read passes the whole body and the domain name "VehicleDashboard" to
 * IntentUtils.readEntityType and wraps the result. write hands the stored entity type back to
 * IntentUtils.writeEntityType, so the two calls mirror each other. The nested brightnessLevel and
 * brightness types each carry a single integer slot under the key "value", with their own
 * read/write pairs.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class VehicleDashboard<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * The no-arg constructor leaves entity_type null until setEntityType is called.
     */
    public VehicleDashboard() {
    }

    /**
     * The entity type is parsed from the whole body, not from a sub-key; relatedDomain is passed
     * through unchanged.
     */
    public static VehicleDashboard read(JsonNode body, Optional<String> relatedDomain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new VehicleDashboard(IntentUtils.readEntityType(body, "VehicleDashboard", relatedDomain));
    }

    /**
     * The result of writeEntityType is cast to JsonObjectNode, so anything else there throws
     * ClassCastException.
     */
    public static JsonNode write(VehicleDashboard entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    @Required
    public VehicleDashboard setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public VehicleDashboard(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Holds one required integer slot and, unlike the outer entity, has no entity type of its own.
     */
    public static class brightnessLevel implements EntityType {
        @Required
        private Slot<Integer> value;

        public static brightnessLevel read(JsonNode body) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightnessLevel entity = new brightnessLevel();
            // The key is read without a has check, so when "value" is absent body.get yields null
            // and that null goes straight to readSlot.
            entity.setValue(IntentUtils.readSlot(body.get("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightnessLevel entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode body = IntentUtils.objectMapper.createObjectNode();
            // JsonObjectNode.put takes the node first and the key second.
            body.put(IntentUtils.writeSlot(entity.value), "value");
            return body;
        }

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }

        @Required
        public brightnessLevel setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public brightnessLevel(Slot<Integer> value) {
            this.value = value;
        }

        public brightnessLevel() {
        }
    }

    /**
     * Same shape and JSON layout as brightnessLevel: a single integer slot stored under "value".
     */
    public static class brightness implements EntityType {
        @Required
        private Slot<Integer> value;

        public static brightness read(JsonNode body) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightness entity = new brightness();
            entity.setValue(IntentUtils.readSlot(body.get("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightness entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode body = IntentUtils.objectMapper.createObjectNode();
            body.put(IntentUtils.writeSlot(entity.value), "value");
            return body;
        }

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }

        @Required
        public brightness setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public brightness(Slot<Integer> value) {
            this.value = value;
        }

        public brightness() {
        }
    }
}
