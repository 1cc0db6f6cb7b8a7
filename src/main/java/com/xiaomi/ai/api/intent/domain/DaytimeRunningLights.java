/*
 * Models a general-domain intent whose required entity type T is stored and serialised. It also
 * defines two nested entity types, brightness and brightnessLevel, each holding one required
 * integer slot named "value". read delegates the type choice to IntentUtils.readEntityType,
 * passing the domain name "DaytimeRunningLights" and the optional intent name. write returns the
 * node IntentUtils.writeEntityType builds from entity_type, with nothing added. The nested classes
 * have their own static read and write, which convert "value" to and from a Slot<Integer> through
 * IntentUtils.readSlot and writeSlot.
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

public class DaytimeRunningLights<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Required field. The no-argument constructor leaves it null until setEntityType is called,
     * and write passes it straight to writeEntityType.
     */
    @Required
    private T entity_type;

    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return entity_type;
    }

    @SuppressWarnings("unchecked")
    public DaytimeRunningLights(T entity_type) {
        this.entity_type = entity_type;
    }

    public DaytimeRunningLights() {}

    /**
     * Unlike CustomerService.read, no further field is read here once the entity type is resolved.
     */
    public static DaytimeRunningLights read(
            JsonNode jsonNode, Optional<String> intentName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        DaytimeRunningLights daytimeRunningLights = new DaytimeRunningLights<>(IntentUtils.readEntityType(jsonNode, "DaytimeRunningLights", intentName));
        return daytimeRunningLights;
    }

    public static JsonNode write(
            DaytimeRunningLights intent)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // The cast throws ClassCastException if the helper returns another node kind. Otherwise
        // the node is returned as built.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils
                .writeEntityType(intent.entity_type);
        return objectNode;
    }

    /**
     * Entity type carrying one required Integer slot. It can be filled through the slot
     * constructor, through setValue, or by read.
     */
    public static class brightness implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightness() {}

        public static brightness read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Jackson's get returns null when "value" is absent, and that null is what readSlot
            // then receives.
            brightness brightness = new brightness();
            brightness.setValue(IntentUtils.readSlot(jsonNode.get("value"), Integer.class));
            return brightness;
        }

        public static JsonObjectNode write(
                brightness brightness)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper
                    .createObjectNode();
            // Writes "value" unconditionally, with no presence check, unlike the optional slots in
            // the other intents. On JsonObjectNode, set takes the value first and the field name
            // second.
            objectNode.set(IntentUtils.writeSlot(brightness.value),
                                  "value");
            return objectNode;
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
    }

    /**
     * Same structure as brightness, with one required Integer slot named "value" read and written
     * the same way. It differs from brightness only in its class.
     */
    public static class brightnessLevel implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightnessLevel() {}

        public static brightnessLevel read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            brightnessLevel brightnessLevel = new brightnessLevel();
            // As in brightness.read, a missing "value" field reaches readSlot as null.
            brightnessLevel.setValue(IntentUtils.readSlot(jsonNode.get("value"), Integer.class));
            return brightnessLevel;
        }

        public static JsonObjectNode write(
                brightnessLevel brightnessLevel)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper
                    .createObjectNode();
            // Writes "value" unconditionally, passing the value before the field name.
            objectNode.set(IntentUtils.writeSlot(brightnessLevel.value),
                                  "value");
            return objectNode;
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
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Replaces the entity type that write serialises, and returns this for chaining.
     */
    @Required
    public DaytimeRunningLights setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
}
