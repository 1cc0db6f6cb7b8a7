/*
 * OutlineMarkerLamp carries only a required entity type and no optional slots. read resolves that
 * type through IntentUtils.readEntityType with the literal "OutlineMarkerLamp" and returns, and
 * write emits just the entity type's JSON. The nested brightness and brightnessLevel types each
 * hold one required Integer slot, read from and written to the "value" key.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;

import json.JsonObjectNode;

public class OutlineMarkerLamp<T extends EntityType> extends IntentionEntity<T,
        com.xiaomi.ai.api.intent.general> {
    /**
     * name is only forwarded to readEntityType; no other keys of node are consulted.
     */
    public static OutlineMarkerLamp read(JsonNode node,
            com.xiaomi.common.Optional<String> name
    ) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        OutlineMarkerLamp entity = new OutlineMarkerLamp(IntentUtils.readEntityType(node,
                "OutlineMarkerLamp", name));
        return entity;
    }

    public static com.fasterxml.jackson.databind.JsonNode write(
            OutlineMarkerLamp entity) throws java.lang.reflect.InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returns an object node. After the no-argument
        // constructor with no setEntityType call, entity_type is still null when it is passed
        // here.
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return json;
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
    public OutlineMarkerLamp setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public OutlineMarkerLamp() {
    }

    public OutlineMarkerLamp(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    private T entity_type;

    public static class brightness implements com.xiaomi.ai.api.intent.EntityType {
        public static brightness read(JsonNode node
        ) throws com.fasterxml.jackson.core.JsonProcessingException,
                java.lang.reflect.InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            brightness entity = new brightness();
            // There is no has() check on this key. When "value" is missing, Jackson's JsonNode.get
            // returns null, and that null is handed to readSlot as is.
            entity.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightness entity
        ) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            // value is written unconditionally, even when it is still null after the no-argument
            // constructor.
            json.put(IntentUtils.writeSlot((Slot<Integer>) entity.value), "value");
            return json;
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

        /**
         * Sets the required slot at construction; the no-argument constructor below leaves it
         * null.
         */
        public brightness(Slot<Integer> value) {
            this.value = value;
        }

        @Required
        private com.xiaomi.ai.api.intent.Slot<java.lang.Integer> value;

        public brightness() {
        }
    }

    /**
     * Mirrors brightness field for field; the two differ only in type identity.
     */
    public static class brightnessLevel implements com.xiaomi.ai.api.intent.EntityType {
        public static brightnessLevel read(JsonNode node
        ) throws com.fasterxml.jackson.core.JsonProcessingException,
                java.lang.reflect.InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            brightnessLevel entity = new brightnessLevel();
            // As in brightness, a missing "value" key passes null from node.get into readSlot.
            entity.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightnessLevel entity
        ) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            json.put(IntentUtils.writeSlot((Slot<Integer>) entity.value), "value");
            return json;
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

        @Required
        private com.xiaomi.ai.api.intent.Slot<java.lang.Integer> value;

        public brightnessLevel() {
        }
    }
}
