/*
 * Converts the HealthyFood intent entity between a Jackson JsonNode tree and a Java object. The
 * entity type T is resolved by IntentUtils.readEntityType under the domain name "HealthyFood". On
 * top of it sit a required String slot, name, and an optional String slot, type. read fetches name
 * unconditionally and type only when its key exists; write always emits name and emits type only
 * when it is set. Six nested EntityType classes (crowd, momInfant, details, season, regimen and
 * nutrition) each carry one required String slot with a matching read and write.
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
 * T is the concrete entity type held in entity_type; entity() and getEntityType() both return that
 * same field.
 */
public class HealthyFood<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Returns the bare Slot, not an Optional; it is null on an instance built with the no-arg or
     * single-argument constructor until setName is called.
     */
    @Required
    public Slot<String> getName() {
        return name;
    }

    public Optional<Slot<String>> getType() {
        return type;
    }

    /**
     * Stores the value as given, without Optional, so passing null leaves the required entity type
     * unset.
     */
    @Required
    public HealthyFood setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Unlike setType, this stores the slot without wrapping it, so passing null leaves the
     * required name unset.
     */
    @Required
    public HealthyFood setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    public HealthyFood setType(Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }

    /**
     * Leaves entity_type and name null, while type is already Optional.EMPTY from its field
     * initialiser; both required values must be set before write.
     */
    public HealthyFood() {}

    /**
     * Used by read, which sets name right after construction.
     */
    public HealthyFood(T entity) {
        entity_type = entity;
    }

    public HealthyFood(T entity, Slot<String> name) {
        entity_type = entity;
        this.name = name;
    }

    /**
     * version is passed only to readEntityType together with the domain name; the readSlot calls
     * take no version.
     */
    public static HealthyFood read(JsonNode node, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        HealthyFood entity = new HealthyFood(IntentUtils.readEntityType(node, "HealthyFood", version));

        // name is fetched without a has check, so the input is expected to carry it; for a missing
        // key JsonNode.get returns null, and that null is what reaches readSlot.
        entity.setName(IntentUtils.readSlot(node.get("name"), String.class));

        // type is optional: without the key it stays Optional.EMPTY.
        if (node.has("type")) {
            entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
        }

        return entity;
    }

    public static JsonNode write(HealthyFood entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // name is written without an isPresent guard because it is required, so it must be set
        // before write is called.
        node.put(IntentUtils.writeSlot(entity.name), "name");
        // type is unwrapped from its Optional and cast to the raw Slot type before writeSlot.
        if (entity.type.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.type.get()), "type");
        return node;
    }

    /**
     * The only field with an initialiser, so every constructor starts with type empty.
     */
    private Optional<Slot<String>> type = Optional.EMPTY;

    @Required
    private T entity_type;

    @Required
    private Slot<String> name;

    /**
     * Wraps one required String slot under the key name; momInfant, details, season, regimen and
     * nutrition follow the same shape with their own key.
     */
    public static class crowd implements EntityType {

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public crowd setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public static crowd read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            crowd entity = new crowd();

            // No has check, so the node is expected to contain name.
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return entity;
        }

        public static JsonObjectNode write(crowd entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Written without a presence check; an instance from the no-arg constructor must get
            // setName first.
            node.put(IntentUtils.writeSlot(entity.name), "name");
            return node;
        }

        @Required
        private Slot<String> name;

        public crowd() {}

        /**
         * Sets the required slot directly, so the instance can be written straight away.
         */
        public crowd(Slot<String> name) {
            this.name = name;
        }

    }

    /**
     * Wraps one required String slot under the key status.
     */
    public static class momInfant implements EntityType {

        @Required
        public Slot<String> getStatus() {
            return status;
        }

        @Required
        public momInfant setStatus(Slot<String> status) {
            this.status = status;
            return this;
        }

        public static momInfant read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            momInfant entity = new momInfant();

            // No has check, so the node is expected to contain status.
            entity.setStatus(IntentUtils.readSlot(node.get("status"), String.class));

            return entity;
        }

        public static JsonObjectNode write(momInfant entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // status is written unconditionally and must be set beforehand.
            node.put(IntentUtils.writeSlot(entity.status), "status");
            return node;
        }

        @Required
        private Slot<String> status;

        public momInfant() {}

        public momInfant(Slot<String> status) {
            this.status = status;
        }

    }

    /**
     * Wraps one required String slot under the key type; this is separate from the optional type
     * slot on HealthyFood itself.
     */
    public static class details implements EntityType {

        @Required
        public Slot<String> getType() {
            return type;
        }

        @Required
        public details setType(Slot<String> type) {
            this.type = type;
            return this;
        }

        public static details read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            details entity = new details();

            // No has check, so the node is expected to contain type.
            entity.setType(IntentUtils.readSlot(node.get("type"), String.class));

            return entity;
        }

        public static JsonObjectNode write(details entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // type is written unconditionally and must be set beforehand.
            node.put(IntentUtils.writeSlot(entity.type), "type");
            return node;
        }

        @Required
        private Slot<String> type;

        public details() {}

        public details(Slot<String> type) {
            this.type = type;
        }

    }

    /**
     * Wraps one required String slot under the key name.
     */
    public static class season implements EntityType {

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public season setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public static season read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            season entity = new season();

            // No has check, so the node is expected to contain name.
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return entity;
        }

        public static JsonObjectNode write(season entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written unconditionally and must be set beforehand.
            node.put(IntentUtils.writeSlot(entity.name), "name");
            return node;
        }

        @Required
        private Slot<String> name;

        public season() {}

        public season(Slot<String> name) {
            this.name = name;
        }

    }

    /**
     * Wraps one required String slot under the key name.
     */
    public static class regimen implements EntityType {

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public regimen setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public static regimen read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            regimen entity = new regimen();

            // No has check, so the node is expected to contain name.
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return entity;
        }

        public static JsonObjectNode write(regimen entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written unconditionally and must be set beforehand.
            node.put(IntentUtils.writeSlot(entity.name), "name");
            return node;
        }

        @Required
        private Slot<String> name;

        public regimen() {}

        public regimen(Slot<String> name) {
            this.name = name;
        }

    }

    /**
     * Wraps one required String slot under the key name.
     */
    public static class nutrition implements EntityType {

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public nutrition setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public static nutrition read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            nutrition entity = new nutrition();

            // No has check, so the node is expected to contain name.
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));

            return entity;
        }

        public static JsonObjectNode write(nutrition entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written unconditionally and must be set beforehand.
            node.put(IntentUtils.writeSlot(entity.name), "name");
            return node;
        }

        @Required
        private Slot<String> name;

        public nutrition() {}

        public nutrition(Slot<String> name) {
            this.name = name;
        }

    }

}
