/*
 * Maps an emergency-flasher intent between JSON and a typed object that holds only its entity
 * type. read builds the entity type from the node with the domain name "EmergencyFlasher", and
 * write returns the entity type's serialized node with nothing added. The nested brightness and
 * brightnessLevel types are EntityType payloads with the same shape. Each holds one required
 * Integer slot under "value", which is read and written without a presence check.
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

public class EmergencyFlasher<T extends EntityType> 
    extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * v is passed through to IntentUtils.readEntityType unchanged; no slots are read from the node
     * because this domain declares none.
     */
    public static EmergencyFlasher read(
        JsonNode n, 
        Optional<String> v) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException, 
               JsonProcessingException {
        EmergencyFlasher e = new EmergencyFlasher(
            IntentUtils.readEntityType(n, "EmergencyFlasher", v));
        return e;
    }

    public static JsonNode write(EmergencyFlasher e) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
        JsonObjectNode n;
        // The cast assumes writeEntityType returns an object node; otherwise a ClassCastException
        // is thrown here.
        n = (JsonObjectNode) IntentUtils.writeEntityType(e.entity_type);
        return n;
    }


    @Required
    public T getEntityType() { return entity_type; }

    @Required
    public EmergencyFlasher setEntityType(T entity_type) { this.entity_type = entity_type; return this; }

    public EmergencyFlasher(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public EmergencyFlasher() {
    }

    /**
     * Entity type whose value slot is required: read calls n.get("value") without checking n.has
     * first, and write emits "value" every time.
     */
    public static class brightness implements EntityType {
        public static brightness read(
            JsonNode n) throws JsonProcessingException, 
               InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
            brightness e = new brightness();
            e.setValue(IntentUtils.readSlot(
                n.get("value"), 
                Integer.class));
            return e;
        }

        public static JsonObjectNode write(brightness e) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
            JsonObjectNode n = IntentUtils.objectMapper.createObjectNode();
            // value goes straight to writeSlot with no presence check. It must therefore be set,
            // through setValue or the one-argument constructor, before write is called.
            n.set(IntentUtils.writeSlot(e.value), "value");
            return n;
        }

        @Required
        private Slot<Integer> value;

        @Required
        public Slot<Integer> getValue() { return value; }

        @Required
        public brightness setValue(Slot<Integer> value) { this.value = value; return this; }

        public brightness(Slot<Integer> value) {
            this.value = value;
        }

        public brightness() {
        }

    }

    /**
     * Same fields and read/write behaviour as brightness; only the class differs.
     */
    public static class brightnessLevel implements EntityType {
        public static brightnessLevel read(
            JsonNode n) throws JsonProcessingException, 
               InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
            brightnessLevel e = new brightnessLevel();
            e.setValue(IntentUtils.readSlot(
                n.get("value"), 
                Integer.class));
            return e;
        }

        public static JsonObjectNode write(brightnessLevel e) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
            JsonObjectNode n = IntentUtils.objectMapper.createObjectNode();
            n.set(IntentUtils.writeSlot(e.value), "value");
            return n;
        }

        @Required
        private Slot<Integer> value;

        @Required
        public Slot<Integer> getValue() { return value; }

        @Required
        public brightnessLevel setValue(Slot<Integer> value) { this.value = value; return this; }

        /**
         * The one-argument constructor is the direct way to satisfy the required value before
         * write.
         */
        public brightnessLevel(Slot<Integer> value) {
            this.value = value;
        }

        public brightnessLevel() {
        }

    }

}
