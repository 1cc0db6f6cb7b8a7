/*
 * Maps the GermicidalLamp intent entity between a Jackson JsonNode tree and a Java object. read
 * builds an instance from a node and write turns one back into a node, with getters and chained
 * setters in between. The entity type T comes from IntentUtils.readEntityType under the domain
 * name "GermicidalLamp", and seven optional slots are then filled by key. An optional slot stays
 * Optional.EMPTY until a setter or read fills it, and write emits only present slots. The nested
 * __switch and targetTime classes are EntityType implementations with their own read and write
 * pairs.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * T is the concrete entity type held in entity_type; entity() and getEntityType() both return that
 * same field.
 */
public class GermicidalLamp<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * Wraps the slot in Optional.of so the matching getter reports it present; every setter
     * returns this, so calls chain, e.g. new GermicidalLamp(t).setRoom(r).setDevice(d).
     */
    public GermicidalLamp setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public GermicidalLamp setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * Unlike the slot setters, this stores the value as given, without wrapping it in Optional, so
     * passing null leaves the required entity type unset.
     */
    @Required
    public GermicidalLamp setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public GermicidalLamp setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public GermicidalLamp setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public GermicidalLamp setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public GermicidalLamp setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public GermicidalLamp setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Leaves entity_type null, so setEntityType must be called before write, which hands
     * entity_type straight to IntentUtils.writeEntityType.
     */
    public GermicidalLamp() {
        device = Optional.EMPTY;
        room = Optional.EMPTY;
        is_all_to_operate = Optional.EMPTY;
        sub_category = Optional.EMPTY;
        service_entity = Optional.EMPTY;
        description = Optional.EMPTY;
        timing = Optional.EMPTY;
    }

    /**
     * Used by read: starts from the resolved entity type and sets all seven optional slots to
     * empty, so the isPresent checks in write run on an Optional rather than on null.
     */
    public GermicidalLamp(T entity) {
        device = Optional.EMPTY;
        room = Optional.EMPTY;
        is_all_to_operate = Optional.EMPTY;
        sub_category = Optional.EMPTY;
        service_entity = Optional.EMPTY;
        description = Optional.EMPTY;
        timing = Optional.EMPTY;
        entity_type = entity;
    }

    /**
     * version is passed only to readEntityType together with the domain name; the readSlot calls
     * below take no version.
     */
    public static GermicidalLamp read(JsonNode node, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        GermicidalLamp entity = new GermicidalLamp(IntentUtils.readEntityType(node, "GermicidalLamp", version));

        // Each key is tested with has before get, so an absent key keeps that slot empty; a node
        // holding only room yields an instance whose getRoom is present and whose other six slots
        // are empty.
        if (node.has("device")) {
            entity.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }

        if (node.has("room")) {
            entity.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }

        // is_all_to_operate is the only slot read as Boolean and timing the only one read as
        // Miai.Datetime; the other five are String slots.
        if (node.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }

        if (node.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }

        if (node.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }

        if (node.has("description")) {
            entity.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }

        if (node.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    /**
     * Adds slot entries to the very node produced for the entity type, so the slot keys sit beside
     * whatever fields writeEntityType emitted.
     */
    public static JsonNode write(GermicidalLamp entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return a JsonObjectNode for this entity type.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // JsonObjectNode.put takes the value first and the key second; each Optional's contents
        // are cast to the raw Slot type before writeSlot.
        if (entity.device.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        if (entity.room.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        if (entity.is_all_to_operate.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        if (entity.sub_category.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        if (entity.service_entity.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        if (entity.description.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        if (entity.timing.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        return node;
    }

    /**
     * Slot fields get their empty defaults in the constructors, not at declaration, and read and
     * write visit them in the same key order.
     */
    private Optional<Slot<String>> device;

    private Optional<Slot<String>> room;

    private Optional<Slot<Boolean>> is_all_to_operate;

    private Optional<Slot<String>> sub_category;

    private Optional<Slot<String>> service_entity;

    private Optional<Slot<String>> description;

    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Required and not wrapped in Optional; read always supplies it through the constructor from
     * readEntityType.
     */
    @Required
    private T entity_type;

    /**
     * Carries no slots: read ignores the node it is given and write returns a new empty object
     * node from IntentUtils.objectMapper.
     */
    public static class __switch implements EntityType {

        public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch entity = new __switch();
            return entity;
        }

        public static JsonObjectNode write(__switch entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Holds one optional Miai.Number slot under the key value.
     */
    public static class targetTime implements EntityType {

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public targetTime setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

        public static targetTime read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            targetTime entity = new targetTime();

            // Without a value key the slot stays empty and write then returns an empty object, so
            // reading {} and writing it back gives {}.
            if (node.has("value")) {
                entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }

            return entity;
        }

        public static JsonObjectNode write(targetTime entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent())
                node.put(IntentUtils.writeSlot(entity.value.get()), "value");
            return node;
        }

        /**
         * Initialised at declaration, as targetTime has no constructor that sets it.
         */
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

    }

}
