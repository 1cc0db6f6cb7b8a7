/*
 * Converts a HighBeam intent between JSON and objects. The static read passes the whole scope,
 * this class's simple name and null_scop to IntentUtils.readEntityType, then wraps whatever
 * EntityType it returns. The static write turns the held entity type back into a JSON object. The
 * nested brightnessLevel and brightness types each carry one required integer slot under the key
 * "value", use the same static read/write pattern, and can serve as the T held here.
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

public class HighBeam<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Marked required. read always fills it through the constructor, but the no-argument
     * constructor leaves it null until setEntityType is called.
     */
    @Required
    private T entity_type;

    public HighBeam() {
    }

    @SuppressWarnings("unused")
    public static HighBeam read(JsonNode scope, Optional<String> null_scop) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The result goes through the raw-typed constructor, so nothing at compile time ties it to
        // any particular T.
        HighBeam entity = new HighBeam(
                IntentUtils.<EntityType>readEntityType(scope, HighBeam.class.getSimpleName(), null_scop)
        );
        return entity;
    }

    @SuppressWarnings("unused")
    public static JsonNode write(HighBeam entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast expects writeEntityType to return a JsonObjectNode; any other node type throws
        // ClassCastException here. HighBeam has no other fields, so this object is the whole
        // output.
        JsonObjectNode scope = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return scope;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public HighBeam setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }


    public HighBeam(T entity_type) {
        this.entity_type = entity_type;
    }

    public static class brightnessLevel implements EntityType {

        @Required
        private Slot<Integer> value;


        public brightnessLevel() {
        }

        @SuppressWarnings("unused")
        public static brightnessLevel read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightnessLevel entity = new brightnessLevel();
            // There is no has check because the slot is required. If "value" is missing, Jackson's
            // get returns null, and readSlot receives that null.
            entity.setValue(IntentUtils.<Integer>readSlot(scope.get("value"), Integer.class));

            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(brightnessLevel entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            // set takes the node first and the field name second. An unset slot is passed to
            // writeSlot as null.
            scope.set(IntentUtils.writeSlot(entity.value), "value");

            return scope;
        }

        @Required
        public Slot<Integer> getValue() {
            return value;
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

    /**
     * Mirrors brightnessLevel exactly, with the same required integer slot under "value"; only the
     * class differs.
     */
    public static class brightness implements EntityType {

        @Required
        private Slot<Integer> value;


        public brightness() {
        }

        @SuppressWarnings("unused")
        public static brightness read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightness entity = new brightness();
            // Same as brightnessLevel: a missing "value" key hands null to readSlot instead of
            // skipping the setter.
            entity.setValue(IntentUtils.<Integer>readSlot(scope.get("value"), Integer.class));

            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(brightness entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            scope.set(IntentUtils.writeSlot(entity.value), "value");

            return scope;
        }

        @Required
        public Slot<Integer> getValue() {
            return value;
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

}
