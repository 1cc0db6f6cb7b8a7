/*
 * Models an intention entity whose only state is an entity type, held in entity_type and exposed
 * through entity(), getEntityType and setEntityType. Three nested entity types are declared, and
 * each carries a single required integer slot under the JSON key "value". The static read asks
 * IntentUtils.readEntityType for the entity type, passing this class's own name and the optional
 * domain name, and wraps the result. The static write reverses this by handing entity_type to
 * IntentUtils.writeEntityType.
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

public class DippedBeam<T extends EntityType>
    extends IntentionEntity<T, general> {

    /**
     * There are no fields besides the entity type, so nothing else is read from the node. The raw
     * return type leaves the type argument unchecked for callers.
     */
    public static DippedBeam read(JsonNode node, Optional<String> domainName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new DippedBeam<>(
                   IntentUtils.readEntityType(node, "DippedBeam", domainName)
               );
    }

    /**
     * The serialized entity type is the whole output, since there are no optional slots to add.
     * The cast requires writeEntityType to return a JsonObjectNode and throws ClassCastException
     * otherwise.
     */
    public static JsonNode write(DippedBeam intentionEntity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return (JsonObjectNode) IntentUtils.writeEntityType(intentionEntity.entity_type);
    }

    /**
     * Returns the same field as getEntityType, and satisfies the accessor that IntentionEntity
     * declares.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    public static class height implements EntityType {

        public static height read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            height entity = new height();
            // The slot is read without a presence check because value is required. A missing key
            // is passed to readSlot as the null that node.get yields.
            entity.setValue(IntentUtils.<Integer>readSlot(node.get("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(height entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Puts the serialized slot under the key "value". This JsonObjectNode.put takes the
            // value first and the key second.
            node.put(IntentUtils.writeSlot(entity.value), "value");
            return node;
        }

        /**
         * Marked required, so read always assigns it and write always emits it without a presence
         * check.
         */
        @Required
        private Slot<Integer> value;

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }

        /**
         * Returns this so calls can be chained, e.g. new height().setValue(slot).
         */
        @Required
        public height setValue(Slot<Integer> value) {
            this.value = value;
            return this;
        }

        public height() {
        }

        public height(
            Slot<Integer> value
        ) {
            this.value = value;
        }

    }

    public static class brightnessLevel implements EntityType {

        public static brightnessLevel read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightnessLevel entity = new brightnessLevel();
            // Same single required integer slot as height; the three nested types differ only in
            // name.
            entity.setValue(IntentUtils.<Integer>readSlot(node.get("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightnessLevel entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(entity.value), "value");
            return node;
        }

        @Required
        private Slot<Integer> value;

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

        public brightnessLevel(
            Slot<Integer> value
        ) {
            this.value = value;
        }

    }

    public static class brightness implements EntityType {

        public static brightness read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brightness entity = new brightness();
            entity.setValue(IntentUtils.<Integer>readSlot(node.get("value"), Integer.class));
            return entity;
        }

        public static JsonObjectNode write(brightness entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(entity.value), "value");
            return node;
        }

        @Required
        private Slot<Integer> value;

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

        public brightness(
            Slot<Integer> value
        ) {
            this.value = value;
        }

    }

    public DippedBeam() {
    }


    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Chainable setter that replaces the entity type stored by the constructor or by read.
     */
    @Required
    public DippedBeam setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * The entity's only state. read fills it through the one-argument constructor, while the
     * no-argument constructor leaves it null until setEntityType is called.
     */
    @Required
    private T entity_type;


    public DippedBeam(
        T entity_type
    ) {
        this.entity_type = entity_type;
    }

}
