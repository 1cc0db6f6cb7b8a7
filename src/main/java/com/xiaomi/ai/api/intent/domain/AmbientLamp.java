package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * Holds one variant in entity_type instead of fixed slots; the nested classes below are the
 * variants that IntentUtils reads and writes.
 */
public class AmbientLamp<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * brightness and brightnessLevel have the same shape, one required Integer "value", so only
     * the class tells them apart.
     */
    public static class brightness implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightness() {}

        public static brightness read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightness entity = new brightness();
            entity.setValue(IntentUtils.<Integer>readSlot(node.o("value"), Integer.class));
            return entity;
        }

        /**
         * Writes only the "value" key, and returns JsonObjectNode where the outer write returns
         * JsonNode.
         */
        public static JsonObjectNode write(brightness entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.<Integer>writeSlot(entity.value), "value");
            return node;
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

    public static class brightnessLevel implements EntityType {
        @Required
        private Slot<Integer> value;

        public brightnessLevel() {}

        public static brightnessLevel read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightnessLevel entity = new brightnessLevel();
            entity.setValue(IntentUtils.<Integer>readSlot(node.o("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightnessLevel entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.<Integer>writeSlot(entity.value), "value");
            return node;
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

    /**
     * The slot is typed as Miai.Color rather than String, so readSlot is given Miai.Color.class to
     * match.
     */
    public static class color implements EntityType {
        @Required
        private Slot<Miai.Color> value;

        public color() {}

        public static color read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            color entity = new color();
            entity.setValue(IntentUtils.<Miai.Color>readSlot(node.o("value"), Miai.Color.class));
            return entity;
        }

        public static JsonObjectNode write(color entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.<Miai.Color>writeSlot(entity.value), "value");
            return node;
        }

        @Required
        public Slot<Miai.Color> getValue() {
            return this.value;
        }

        @Required
        public color setValue(Slot<Miai.Color> value) {
            this.value = value;
            return this;
        }

        public color(Slot<Miai.Color> value) {
            this.value = value;
        }
    }

    public AmbientLamp() {}

    /**
     * Unlike AliPayUser and AllKnowing, this read passes domain on, together with the name
     * "AmbientLamp", to readEntityType.
     */
    public static AmbientLamp read(JsonNode node, Optional<String> domain)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new AmbientLamp(IntentUtils.readEntityType(node, "AmbientLamp", domain));
    }

    public static JsonNode write(AmbientLamp entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast throws ClassCastException if writeEntityType returns any node that is not a
        // JsonObjectNode.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return node;
    }

    @Override
    public T entity() {
        // Returns the stored variant rather than a new general; after the no-argument constructor
        // it is null until setEntityType runs.
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public AmbientLamp setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public AmbientLamp(T entity_type) {
        this.entity_type = entity_type;
    }
}
