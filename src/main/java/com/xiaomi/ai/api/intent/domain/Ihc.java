/*
 * Wraps a single required entity type and converts it to and from JSON through IntentUtils under
 * the domain name "Ihc". Its two kinds, brightnessLevel and brightness, each carry one required
 * Integer slot named "value". That slot is read without a presence check and written without one,
 * unlike the optional slots in the other domains.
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

public class Ihc<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type; // Entity Type for Ihc

    public Ihc() {
    }

    /**
     * Reads only the entity type, so any other keys in the node are ignored.
     */
    public static Ihc read(JsonNode objectNode, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Ihc entity = new Ihc(IntentUtils.<EntityType>readEntityType(objectNode, "Ihc", version));
        return entity;
    }

    public static JsonNode write(Ihc data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
    public Ihc setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public Ihc(T entity_type2) {
        this.entity_type = entity_type2;
    }

    /**
     * The value slot is required: read always fetches it and write always emits it. An instance
     * built with the no-arg constructor therefore needs setValue before write.
     */
    public static class brightnessLevel implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightnessLevel() {
        }

        public static brightnessLevel read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightnessLevel entity = new brightnessLevel();
            // There is no has() check, so when "value" is missing, Jackson's get returns null and
            // that null is passed to IntentUtils.readSlot.
            entity.setValue(IntentUtils.readSlot(objectNode.get("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightnessLevel data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // data.value is passed straight to writeSlot with no presence test.
            objectNode.set(IntentUtils.writeSlot(data.value), "value");
            return objectNode;
        }

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }

        @Required
        public brightnessLevel setValue(Slot<Integer> slot) {
            this.value = slot;
            return this;
        }

        /**
         * Sets the slot directly, for building an instance in code rather than from JSON.
         */
        public brightnessLevel(Slot<Integer> value2) {
            this.value = value2;
        }
    }

    /**
     * Identical in structure and JSON form to brightnessLevel; only the chosen class tells the two
     * apart.
     */
    public static class brightness implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightness() {
        }

        public static brightness read(JsonNode objectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightness entity = new brightness();
            entity.setValue(IntentUtils.readSlot(objectNode.get("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightness data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.set(IntentUtils.writeSlot(data.value), "value");
            return objectNode;
        }

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }

        @Required
        public brightness setValue(Slot<Integer> slot) {
            this.value = slot;
            return this;
        }

        public brightness(Slot<Integer> value2) {
            this.value = value2;
        }
    }
}
