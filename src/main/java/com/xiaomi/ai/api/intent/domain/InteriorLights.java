/*
 * Models the InteriorLights topic as a holder for one required entity_type, an EntityType that is
 * one of the two nested operations, each carrying a required Integer slot under the key "value".
 * The static read builds the holder by passing the topic name "InteriorLights" and the optional
 * name to IntentUtils.readEntityType. Write hands entity_type back to IntentUtils.writeEntityType.
 * Each nested operation has its own static read and write that move its "value" key between JSON
 * and a slot.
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

/**
 *   意图：主题：InteriorLights
 **/
public class InteriorLights<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Stays null after the no-argument constructor until setEntityType runs; entity() and
     * getEntityType both return this same reference.
     */
    @Required
    private T entity_type;


    /**
     * 反序列化：InteriorLights
     **/
    public static InteriorLights read(JsonNode parent, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
         // The topic has no slots of its own, so the whole result is the entity type read under
         // the name "InteriorLights".
         return new InteriorLights(IntentUtils.readEntityType(parent, "InteriorLights", name));
    }

    /**
     * 序列化：InteriorLights
     */
    public static JsonNode write(InteriorLights t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to hand back a JsonObjectNode; any other node type
        // raises ClassCastException here, even though the declared return type is JsonNode.
        return (JsonObjectNode) IntentUtils.writeEntityType(t.entity_type);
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
    public InteriorLights setEntityType(T entity_type) {
        // Returns this so calls can be chained, e.g. new InteriorLights().setEntityType(x).
        this.entity_type = entity_type;
        return this;
    }

    public InteriorLights() {
    }

    public InteriorLights(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 操作：brightness
     **/
    public static class brightness implements EntityType {

        @Required
        private Slot<Integer> value;


        /**
         * 反序列化：brightness
         **/
        public static brightness read(JsonNode parent) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightness i = new brightness();
            // There is no has("value") check: when the key is absent, parent.get returns null and
            // that null goes straight to readSlot.
            i.setValue(IntentUtils.readSlot(parent.get("value"), Integer.class));
            return i;
        }

        /**
         * 序列化：brightness
         */
        public static JsonObjectNode write(brightness t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            // This set takes the value first and the key second, the reverse order of Jackson's
            // ObjectNode.set(name, value).
            obj.set(IntentUtils.writeSlot(t.value), "value");
            return obj;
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

        public brightness() {
        }

        public brightness(Slot<Integer> value) {
            this.value = value;
        }
    }

    /**
     * 操作：brightnessLevel
     **/
    public static class brightnessLevel implements EntityType {

        @Required
        private Slot<Integer> value;


        /**
         * 反序列化：brightnessLevel
         **/
        public static brightnessLevel read(JsonNode parent) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightnessLevel i = new brightnessLevel();
            // Reads the same "value" key as brightness. Only the class differs, so input shaped
            // for one operation parses equally into the other.
            i.setValue(IntentUtils.readSlot(parent.get("value"), Integer.class));
            return i;
        }

        /**
         * 序列化：brightnessLevel
         */
        public static JsonObjectNode write(brightnessLevel t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(t.value), "value");
            return obj;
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

        public brightnessLevel() {
        }

        public brightnessLevel(Slot<Integer> value) {
            this.value = value;
        }
    }
}
