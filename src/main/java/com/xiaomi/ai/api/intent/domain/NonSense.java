/*
 * Models an intent entity whose payload is one value of some EntityType, plus six nested
 * EntityType classes that can serve as that payload. The outer read passes the JSON node, the
 * fixed label "NonSense" and an optional name to IntentUtils.readEntityType and wraps the result.
 * The outer write passes the stored payload back to IntentUtils.writeEntityType. Three nested
 * classes carry one string slot named sub_type and one carries a string slot named domain. The
 * other two carry nothing, so their read ignores the node and their write yields an object node
 * with no entries.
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
 * T is the payload type. The second type argument to IntentionEntity is fixed to general, yet
 * entity() returns the stored T rather than a general.
 */
public class NonSense <T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The payload is null after the no-argument constructor. entity(), getEntityType() and write
     * all read this one field.
     */
    @Required
    private T entity_type;

    public NonSense() {
    }

    /**
     * Returns a raw NonSense, so the payload's type is not checked at compile time. Exceptions
     * from readEntityType, including the declared reflective ones, propagate unchanged.
     */
    public static NonSense read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new NonSense(IntentUtils.readEntityType(node, "NonSense", name));
    }

    /**
     * Reads the payload straight from the field, so an entity never given setEntityType passes
     * null to writeEntityType. The cast to JsonObjectNode throws ClassCastException if a different
     * node kind comes back.
     */
    public static JsonNode write(NonSense entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Returns this so calls chain, as in new NonSense().setEntityType(x).
     */
    @Required
    public NonSense setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public NonSense(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * A payload with one required string slot, sub_type. Its static read and write mirror each
     * other on the key "sub_type".
     */
    public static class nonComplete implements EntityType {
        @Required
        private Slot<String> sub_type;

        public nonComplete() {
        }

        /**
         * Starts from the empty constructor and fills the slot through setSubType. node must be
         * non-null, since get is called on it.
         */
        public static nonComplete read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            nonComplete entity = new nonComplete();

            // JsonNode.get returns null for an absent key, and that null reaches readSlot as is.
            // How a missing sub_type is handled therefore depends on readSlot.
            entity.setSubType(IntentUtils.readSlot(node.get("sub_type"), String.class));
            return entity;
        }

        /**
         * Converts the slot with IntentUtils.writeSlot and passes it to put along with the key
         * "sub_type". A null field goes to writeSlot unchanged.
         */
        public static JsonObjectNode write(nonComplete entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(entity.sub_type), "sub_type");
            return node;
        }

        @Required
        public Slot<String> getSubType() {
            return sub_type;
        }

        @Required
        public nonComplete setSubType(Slot<String> sub_type) {
            this.sub_type = sub_type;
            return this;
        }

        public nonComplete(Slot<String> sub_type) {
            this.sub_type = sub_type;
        }
    }
    /**
     * Same shape as nonComplete: one sub_type string slot tied to the "sub_type" key in both
     * directions.
     */
    public static class meaningless implements EntityType {
        @Required
        private Slot<String> sub_type;

        public meaningless() {
        }

        public static meaningless read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            meaningless entity = new meaningless();

            entity.setSubType(IntentUtils.readSlot(node.get("sub_type"), String.class));
            return entity;
        }

        public static JsonObjectNode write(meaningless entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(entity.sub_type), "sub_type");
            return node;
        }

        @Required
        public Slot<String> getSubType() {
            return sub_type;
        }

        @Required
        public meaningless setSubType(Slot<String> sub_type) {
            this.sub_type = sub_type;
            return this;
        }

        public meaningless(Slot<String> sub_type) {
            this.sub_type = sub_type;
        }
    }
    /**
     * Also mirrors nonComplete, with the same single slot and key.
     */
    public static class uncertain implements EntityType {
        @Required
        private Slot<String> sub_type;

        public uncertain() {
        }

        public static uncertain read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            uncertain entity = new uncertain();

            entity.setSubType(IntentUtils.readSlot(node.get("sub_type"), String.class));
            return entity;
        }

        public static JsonObjectNode write(uncertain entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(entity.sub_type), "sub_type");
            return node;
        }

        @Required
        public Slot<String> getSubType() {
            return sub_type;
        }

        @Required
        public uncertain setSubType(Slot<String> sub_type) {
            this.sub_type = sub_type;
            return this;
        }

        public uncertain(Slot<String> sub_type) {
            this.sub_type = sub_type;
        }
    }
    /**
     * Has no fields. read ignores its node, so any input, null included, yields a new instance,
     * and write ignores its argument.
     */
    public static class nonHuman implements EntityType {
        public static nonHuman read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new nonHuman();
        }

        public static JsonObjectNode write(nonHuman entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }
    /**
     * Field-less like nonHuman. read never touches node, and write returns a newly created object
     * node with nothing put into it.
     */
    public static class indistinctAudio implements EntityType {
        public static indistinctAudio read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new indistinctAudio();
        }

        public static JsonObjectNode write(indistinctAudio entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }
    /**
     * Differs from the sub_type classes only in its slot, which is named domain and maps to the
     * "domain" key both ways.
     */
    public static class outOfDomain implements EntityType {
        @Required
        private Slot<String> domain;

        public outOfDomain() {
        }

        public static outOfDomain read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            outOfDomain entity = new outOfDomain();

            entity.setDomain(IntentUtils.readSlot(node.get("domain"), String.class));
            return entity;
        }

        public static JsonObjectNode write(outOfDomain entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(entity.domain), "domain");
            return node;
        }

        @Required
        public Slot<String> getDomain() {
            return domain;
        }

        @Required
        public outOfDomain setDomain(Slot<String> domain) {
            this.domain = domain;
            return this;
        }

        public outOfDomain(Slot<String> domain) {
            this.domain = domain;
        }
    }
}
