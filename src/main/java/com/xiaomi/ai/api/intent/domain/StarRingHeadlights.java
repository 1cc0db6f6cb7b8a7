/*
 * Models a headlight intent entity whose one required piece of state is its entity type. Reading
 * hands the whole node to IntentUtils.readEntityType with the name "StarRingHeadlights" and wraps
 * the result. Writing hands the stored entity type back to IntentUtils.writeEntityType, so this
 * class adds no keys of its own. The nested brightness and brightnessLevel classes are EntityType
 * implementations that each carry a required integer slot and read and write a single "value" key
 * through IntentUtils.readSlot and writeSlot.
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

public class StarRingHeadlights<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public static class brightness implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightness() {
        }

        public brightness(Slot<Integer> slot) {
            this.value = slot;
        }

        public static brightness read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightness brightness = new brightness();
            // The "value" key is fetched without a has check; if it is missing, Jackson's get
            // returns null, and that null is what readSlot receives.
            brightness.setValue(IntentUtils.readSlot(jsonNode.get("value"), Integer.class));
            return brightness;
        }

        public static JsonObjectNode write(brightness brightness) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // Writes value unconditionally, so it must be set before write is called.
            objectNode.set(IntentUtils.writeSlot(brightness.value), "value");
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
    }

    public static class brightnessLevel implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightnessLevel() {
        }

        public brightnessLevel(Slot<Integer> slot) {
            this.value = slot;
        }

        public static brightnessLevel read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightnessLevel brightnessLevel = new brightnessLevel();
            // Same required-value handling as brightness.read: a missing "value" key passes null
            // into readSlot.
            brightnessLevel.setValue(IntentUtils.readSlot(jsonNode.get("value"), Integer.class));
            return brightnessLevel;
        }

        public static JsonObjectNode write(brightnessLevel brightnessLevel) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // Like brightness.write, the value is written with no presence check.
            objectNode.set(IntentUtils.writeSlot(brightnessLevel.value), "value");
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
    }

    /**
     * Leaves entity_type null, so entity() returns null and write passes null on until
     * setEntityType is called.
     */
    public StarRingHeadlights() {
    }

    public StarRingHeadlights(T t) {
        this.entity_type = t;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public static StarRingHeadlights read(JsonNode jsonNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new StarRingHeadlights(IntentUtils.readEntityType(jsonNode, "StarRingHeadlights", optional));
    }

    public static JsonNode write(StarRingHeadlights starRingHeadlights) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to yield a JsonObjectNode; any other node type throws
        // ClassCastException here.
        return (JsonObjectNode) IntentUtils.writeEntityType(starRingHeadlights.entity_type);
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public StarRingHeadlights setEntityType(T t) {
        this.entity_type = t;
        return this;
    }
}
