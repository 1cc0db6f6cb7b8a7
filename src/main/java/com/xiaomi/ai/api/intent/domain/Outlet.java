/*
 * Outlet holds a parsed intent entity for an outlet target: a required entity type plus seven
 * optional slots (device, room, is_all_to_operate, sub_category, service_entity, description,
 * timing). The static read builds an instance from a Jackson JsonNode. It first resolves the
 * entity type through IntentUtils.readEntityType, then fills each slot whose key is present. The
 * static write reverses this: it starts from the JSON for the entity type and adds only the slots
 * that are set. Both constructors seed every slot with Optional.EMPTY, and read and write rely on
 * that so absent keys stay absent across a round trip. The nested usbPower and __switch types
 * carry no data.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.common.Optional;

import json.JsonObjectNode;

public class Outlet<T extends EntityType> extends com.xiaomi.ai.api.intent.IntentionEntity<T,com.xiaomi.ai.api.intent.general> {
    /**
     * The name argument is passed untouched to readEntityType together with the literal "Outlet".
     * The returned entity type goes straight into the constructor, so it is in place before any
     * slot is read. Reflective or JSON failures from IntentUtils are not caught here and propagate
     * as the declared checked exceptions.
     */
    public static Outlet read(com.fasterxml.jackson.databind.JsonNode node, com.xiaomi.common.Optional<String> name) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        Outlet entity = new Outlet(com.xiaomi.ai.api.intent.IntentUtils.readEntityType(node, "Outlet", name));
        // Each slot is read only when its key exists in node. A missing key leaves the
        // Optional.EMPTY set by the constructor, so a node carrying only the type data yields an
        // Outlet whose slots all report isPresent() false. Keys not checked here are ignored.
        if (node.has("device")) {
            entity.setDevice(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            entity.setRoom(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            entity.setIsAllToOperate(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            entity.setSubCategory(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            entity.setServiceEntity(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            entity.setDescription(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            // timing is the only slot parsed as Miai.Datetime; is_all_to_operate is Boolean and
            // the other five are String.
            entity.setTiming(com.xiaomi.ai.api.intent.IntentUtils.readSlot(node.get("timing"), com.xiaomi.ai.api.intent.slots.Miai.Datetime.class));
        }
        return entity;
    }

    /**
     * The result object comes from writeEntityType, so any fields the entity type contributes sit
     * at the top level beside the slot keys added below. Empty slots are skipped rather than
     * written as null, which matches the has() checks in read.
     */
    public static com.fasterxml.jackson.databind.JsonNode write(Outlet entity) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returns a JsonObjectNode; any other node type would
        // throw ClassCastException here.
        JsonObjectNode json = (JsonObjectNode) com.xiaomi.ai.api.intent.IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // The slot JSON is passed first and the key name second; keep that argument order when
            // adding slots. The cast only gives writeSlot the slot's element type, which the raw
            // Outlet parameter has lost.
            json.put(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot<String>) entity.device.get()), "device");
        }
        if (entity.room.isPresent()) {
            json.put(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot<String>) entity.room.get()), "room");
        }
        if (entity.is_all_to_operate.isPresent()) {
            json.put(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot<Boolean>) entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (entity.sub_category.isPresent()) {
            json.put(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot<String>) entity.sub_category.get()), "sub_category");
        }
        if (entity.service_entity.isPresent()) {
            json.put(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot<String>) entity.service_entity.get()), "service_entity");
        }
        if (entity.description.isPresent()) {
            json.put(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot<String>) entity.description.get()), "description");
        }
        if (entity.timing.isPresent()) {
            json.put(com.xiaomi.ai.api.intent.IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>) entity.timing.get()), "timing");
        }
        return json;
    }

    /**
     * Returns the same field as getEntityType(). On an instance made with the no-argument
     * constructor it is null until setEntityType is called.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * Getters return the stored Optional itself. Unset slots therefore come back as an empty
     * Optional, never as null, because the constructors and setters only ever assign Optional
     * values.
     */
    public Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> getDescription() {
        return ((Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) this.description);
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> getDevice() {
        return ((Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) this.device);
    }

    @com.xiaomi.ai.api.common.Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<java.lang.Boolean>> getIsAllToOperate() {
        return ((Optional<com.xiaomi.ai.api.intent.Slot<java.lang.Boolean>>) this.is_all_to_operate);
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> getRoom() {
        return ((Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) this.room);
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> getServiceEntity() {
        return ((Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) this.service_entity);
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> getSubCategory() {
        return ((Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) this.sub_category);
    }

    public Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>> getTiming() {
        return ((Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>>) this.timing);
    }

    /**
     * Setters wrap the slot in Optional.of and return this, so calls chain, e.g. new
     * Outlet(type).setRoom(r).setDevice(d). A second call replaces the earlier slot, and no setter
     * here clears a slot back to empty.
     */
    public Outlet setDescription(com.xiaomi.ai.api.intent.Slot<java.lang.String> description) {
        this.description = com.xiaomi.common.Optional.of(description);
        return this;
    }

    public Outlet setDevice(com.xiaomi.ai.api.intent.Slot<java.lang.String> device) {
        this.device = com.xiaomi.common.Optional.of(device);
        return this;
    }

    /**
     * Replaces the required entity type. read never calls this, because it passes the type to the
     * constructor instead.
     */
    @com.xiaomi.ai.api.common.Required
    public Outlet setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Outlet setIsAllToOperate(com.xiaomi.ai.api.intent.Slot<java.lang.Boolean> is_all_to_operate) {
        this.is_all_to_operate = com.xiaomi.common.Optional.of(is_all_to_operate);
        return this;
    }

    public Outlet setRoom(com.xiaomi.ai.api.intent.Slot<java.lang.String> room) {
        this.room = com.xiaomi.common.Optional.of(room);
        return this;
    }

    public Outlet setServiceEntity(com.xiaomi.ai.api.intent.Slot<java.lang.String> service_entity) {
        this.service_entity = com.xiaomi.common.Optional.of(service_entity);
        return this;
    }

    public Outlet setSubCategory(com.xiaomi.ai.api.intent.Slot<java.lang.String> sub_category) {
        this.sub_category = com.xiaomi.common.Optional.of(sub_category);
        return this;
    }

    public Outlet setTiming(com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> timing) {
        this.timing = com.xiaomi.common.Optional.of(timing);
        return this;
    }

    /**
     * Leaves entity_type null. Every slot starts as Optional.EMPTY so that the isPresent() checks
     * in write never meet a null field.
     */
    public Outlet() {
        this.device = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.room = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.is_all_to_operate = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.Boolean>>) com.xiaomi.common.Optional.EMPTY;
        this.sub_category = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.service_entity = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.description = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.timing = (Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>>) com.xiaomi.common.Optional.EMPTY;
    }

    /**
     * Used by read: slots start empty and are filled afterwards by the setters.
     */
    public Outlet(T entity_type) {
        this.device = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.room = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.is_all_to_operate = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.Boolean>>) com.xiaomi.common.Optional.EMPTY;
        this.sub_category = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.service_entity = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.description = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>) com.xiaomi.common.Optional.EMPTY;
        this.timing = (Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>>) com.xiaomi.common.Optional.EMPTY;
        this.entity_type = entity_type;
    }

    private Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> device;

    private Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> room;

    private Optional<com.xiaomi.ai.api.intent.Slot<java.lang.Boolean>> is_all_to_operate;

    private Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> sub_category;

    private Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> service_entity;

    private Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> description;

    private Optional<com.xiaomi.ai.api.intent.Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>> timing;

    @com.xiaomi.ai.api.common.Required
    private T entity_type;

    /**
     * A marker entity type with no fields: read ignores node and always returns a new instance,
     * and write always yields an empty object node.
     */
    public static class usbPower implements com.xiaomi.ai.api.intent.EntityType {
        public static usbPower read(com.fasterxml.jackson.databind.JsonNode node) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            usbPower entity = new usbPower();
            return entity;
        }

        public static JsonObjectNode write(usbPower entity) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        public usbPower() {
        }
    }

    /**
     * Same empty shape as usbPower; only the class identity tells the two apart.
     */
    public static class __switch implements com.xiaomi.ai.api.intent.EntityType {
        public static __switch read(com.fasterxml.jackson.databind.JsonNode node) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch entity = new __switch();
            return entity;
        }

        public static JsonObjectNode write(__switch entity) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        public __switch() {
        }
    }
}
